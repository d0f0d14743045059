/*
 * Holds int constants, one per animation name, in a final class with no other members; the 25
 * values cover 2130968576 to 2130968600 without gaps or repeats.
 */
package com.lanleto;

public final class AnimResources {
	/**
	 * Declared order differs from value order: anim_alpha2 is 2130968577, anim_enter to
	 * anim_exit_leave take 2130968578 to 2130968580, and anim_leave takes 2130968581.
	 */
	public static final int anim_alpha2 = 2130968577;
	public static final int anim_leave = 2130968581;
	public static final int anim_enter = 2130968578;
	public static final int anim_exit_enter = 2130968579;
	public static final int anim_exit_leave = 2130968580;

	public static final int anim_alpha = 2130968576;
	public static final int slide_in_right = 2130968597;
	public static final int slide_in_right_exit = 2130968598;
	public static final int slide_out_right = 2130968599;
	public static final int slide_out_right_exit = 2130968600;

	/**
	 * From disappear onward the values rise by one per line, 2130968582 to 2130968596, and the
	 * slide entries above continue at 2130968597.
	 */
	public static final int disappear = 2130968582;
	public static final int grow_from_bottom = 2130968583;
	public static final int grow_from_bottomleft_to_topright = 2130968584;
	public static final int grow_from_bottomright_to_topleft = 2130968585;
	public static final int grow_from_top = 2130968586;
	public static final int grow_from_topleft_to_bottomright = 2130968587;
	public static final int grow_from_topright_to_bottomleft = 2130968588;
	public static final int pump_bottom = 2130968589;
	public static final int pump_top = 2130968590;
	public static final int shrink_from_bottom = 2130968591;
	public static final int shrink_from_bottomleft_to_topright = 2130968592;
	public static final int shrink_from_bottomright_to_topleft = 2130968593;
	public static final int shrink_from_top = 2130968594;
	public static final int shrink_from_topleft_to_bottomright = 2130968595;
	public static final int shrink_from_topright_to_bottomleft = 2130968596;

}
