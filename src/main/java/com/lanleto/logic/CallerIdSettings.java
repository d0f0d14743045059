/*
 * Reads and writes caller-ID preferences through PreferenceStore: the selected mode, the last
 * position saved for the micro display, stored user details, the missed-call notification mode and
 * the last log id. Most members are static and act on preferences directly; only the position
 * methods and an in-memory enabled flag need the lazily created singleton. Mode strings are
 * CallerIdMode names, and "micro" is the default when nothing is stored.
 */
package com.lanleto.logic;

import android.text.TextUtils;

import com.lanleto.analytics.events.CallerIdDisabledEvent;
import com.lanleto.analytics.events.CallerIdEnabledEvent;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify2.MissedCallNotifyMode;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.PreferenceStore;

public final class CallerIdSettings {

	private static CallerIdSettings instance = null;
	/**
	 * Held only in memory on the singleton and starts true; disable and enable change it, and no
	 * preference stores it.
	 */
	private boolean enabled = true;

	private CallerIdSettings() {
	}

	public static CallerIdSettings getInstance() {
		if (instance == null) {
			instance = new CallerIdSettings();
		}
		return instance;
	}

	/**
	 * Forwards an analytics event only when the mode actually changes. Switching to disabled sends
	 * CallerIdDisabledEvent, switching away from disabled sends CallerIdEnabledEvent, and a switch
	 * between micro and full sends none. The new value is stored even when it equals the current
	 * one.
	 */
	public static void setMode(String modeString) {
		String currentMode = PreferenceStore.getString("com.lanleto.socialcallerid.modeSelection",
				"micro");
		
		if (!currentMode.equals(modeString)) {
			if (CallerIdMode.DISABLED.getModeName().equals(modeString)) {
				AnalyticsManager.getInstance().forward(
						new CallerIdDisabledEvent());
			} else if (CallerIdMode.DISABLED.getModeName().equals(currentMode)) {
				AnalyticsManager.getInstance().forward(
						new CallerIdEnabledEvent());
			}
		}
		PreferenceStore.putString("com.lanleto.socialcallerid.modeSelection", modeString);
	}

	public static String getMode() {
		return PreferenceStore.getString("com.lanleto.socialcallerid.modeSelection",
				"micro");
	}
	
	/**
	 * Falls back to DISABLED when the stored name matches no constant; with nothing stored, the
	 * "micro" default yields MICRO.
	 */
	public static CallerIdMode getModeEnum() {
		CallerIdMode mode = CallerIdMode.DISABLED;
		
		String modeName = PreferenceStore.getString("com.lanleto.socialcallerid.modeSelection",
				"micro");
		
		for (CallerIdMode callerIdMode : CallerIdMode.values()) {
			if (callerIdMode.getModeName().equals(modeName)) {
				mode = callerIdMode;
				break;
			}
		}
		
		return mode;
	}

	/**
	 * Stores the name without firing the analytics events that setMode sends.
	 */
	public static void setModeEnum(CallerIdMode mode) {
		PreferenceStore.putString("com.lanleto.socialcallerid.modeSelection", mode.getModeName());
	}
	
	/**
	 * Both coordinates are kept as strings, and getLastPosX and getLastPosY parse them back.
	 */
	public final void saveLastPosition(int positionX, int positionY) {
		DebugLog.logDebug(this, String.format("micro | Saving last x=%d and y=%d", positionX, positionY));
		PreferenceStore.putString("microPosX", String.valueOf(positionX));
		PreferenceStore.putString("microPosY", String.valueOf(positionY));
	}
	
	/**
	 * Returns -1 when nothing is stored, when the stored value is empty, or when it fails to parse
	 * as an int, for example "12a".
	 */
	public final int getLastPosY() {
		String posY = PreferenceStore.getString("microPosY", null);
		int returnPosition = -1;
		if (!TextUtils.isEmpty(posY)) { 
			try {
				returnPosition = Integer.parseInt(posY);
			} catch (Exception e) {
				// Do nothing
			}
		}
		DebugLog.logDebug(this, String.format("micro | Returning last y=%d", returnPosition));
		return returnPosition;
	}
	
	public final int getLastPosX() {
		String posX = PreferenceStore.getString("microPosX", null);
		int returnPosition = -1;
		if (!TextUtils.isEmpty(posX)) {
			try {
				returnPosition = Integer.parseInt(posX);
			} catch (Exception e) {
				// Do nothing
			}
		}
		DebugLog.logDebug(this, String.format("micro | Returning last x=%d", returnPosition));
		return returnPosition;
	}
	
	/**
	 * Anything other than "disabled" counts as enabled, including an unknown string and the
	 * "micro" default when nothing is stored.
	 */
	public static boolean isModeEnabled() {
		return !PreferenceStore.getString("com.lanleto.socialcallerid.modeSelection",
				"micro").equals(CallerIdMode.DISABLED.getModeName());
	}
		
	/**
	 * Only the cname key is checked; the other three detail keys are not looked at.
	 */
	public static boolean hasUserDetails() {
		return PreferenceStore.getString("UserDetailsCname", null) != null; 
	}
	
	public static String getUserCname() {
		return PreferenceStore.getString("UserDetailsCname", null);
	}
	
	public static String getUserCnamespace() {
		return PreferenceStore.getString("UserDetailsCnamespace", null);
	}
	
	public static String getUserIdentity() {
		return PreferenceStore.getString("UserDetailsIdentity", null);
	}
	
	public static String getUserId() {
		return PreferenceStore.getString("UserDetailsId", null);
	}
	
	public static void saveUserDetails(String cname, String cspace, String identity, String id) {
		PreferenceStore.putString("UserDetailsCname", cname);
		PreferenceStore.putString("UserDetailsCnamespace", cspace);
		PreferenceStore.putString("UserDetailsIdentity", identity);
		PreferenceStore.putString("UserDetailsId", id);
	}
	
	public static void clearUserDetails() {
		PreferenceStore.remove("UserDetailsCname");
		PreferenceStore.remove("UserDetailsCnamespace");
		PreferenceStore.remove("UserDetailsIdentity");
		PreferenceStore.remove("UserDetailsId");
	}
	
	/**
	 * Falls back to the key of DefaultsHolder's CONTACTSNOTONPHONE when nothing is stored, then
	 * maps the key back through MissedCallNotifyMode.fromKey.
	 */
	public static MissedCallNotifyMode getMissedCallType() {
		return MissedCallNotifyMode.fromKey(PreferenceStore.getString("com.lanleto.callmyname.MissedCallNotification", DefaultsHolder.defaultFilter.getKey()));
	}
	
	public static void setLastLogId(int logId) {
		PreferenceStore.putString("LastLogId", String.valueOf(logId));
	}
	
	/**
	 * Returns -1 unless the stored string is non-empty and all digits. For example,
	 * setLastLogId(-5) stores "-5", which isDigitsOnly rejects, so -1 comes back.
	 */
	public static int getLastLogId(){
		int lastId = -1;
		
		String idStr = PreferenceStore.getString("LastLogId", null);
		if(!TextUtils.isEmpty(idStr) && TextUtils.isDigitsOnly(idStr)){
			lastId = Integer.parseInt(idStr);
		}
		
		return lastId;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void disable() {
		this.enabled = false;
	}
	
	public final void enable() {
		this.enabled = true;
	}
}
