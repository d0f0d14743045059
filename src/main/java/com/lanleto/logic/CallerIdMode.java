/*
 * Caller-ID display modes, each pairing a stored preference name with a string key for its label
 * and a selectable flag. getLabels and getNames walk the constants in the same declaration order
 * with the same filter, so their arrays line up index by index. FULL is left out of both because
 * it is not selectable, which leaves MICRO then DISABLED.
 */
package com.lanleto.logic;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

import java.util.ArrayList;

public enum CallerIdMode {
	FULL("full", StringKey.SOCIAL_SHOWCALLERID, false),
	MICRO("micro", StringKey.SOCIALCALLERIDMICROSETTING, true), 
	DISABLED("disabled", StringKey.SOCIAL_DONOTSHOWCALLERID, true);
	
	private String modeName;
	private StringKey titleEnum;
	private boolean selectable;
	
	private CallerIdMode(String modeName, StringKey titleEnum, boolean selectable) {
		this.modeName = modeName;
		this.titleEnum = titleEnum;
		this.selectable = selectable;
	}
	
	public final String getModeName() {
		return modeName;
	}
	
	public final boolean isSelectable() {
		return selectable;
	}
	
	public static String[] getLabels() {
		ArrayList<String> modeNames = new ArrayList<String>();
		for (CallerIdMode mode : CallerIdMode.values()) {
			if (mode.selectable) {
				modeNames.add(StringCache.get(mode.titleEnum));
			}
		}
		
		return modeNames.toArray(new String[modeNames.size()]);
	}
	
	public static String[] getNames() {
		ArrayList<String> modeValues = new ArrayList<String>();
		for (CallerIdMode mode : CallerIdMode.values()) {
			if (mode.selectable) {
				modeValues.add(mode.modeName);
			}
		}
		
		return modeValues.toArray(new String[modeValues.size()]);
	}
}
