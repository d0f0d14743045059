/*
 * Holds six int array constants spanning 2131492864 to 2131492869 without repeats.
 */
package com.lanleto;

public final class ArrayResources {
	public static final int locationValues = 2131492864;
	public static final int roamingListArray = 2131492865;
	public static final int roamingListValues = 2131492866;
	/**
	 * Declared before languageListArray yet one value higher: 2131492868 against 2131492867.
	 */
	public static final int languageIsoListArray = 2131492868;
	public static final int languageListArray = 2131492867;
	public static final int languageListValues = 2131492869;
}
