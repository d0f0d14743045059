/*
 * Records the installed version name and code in preferences, and keeps the previous pair when
 * they change. The constructor compares the installed package info with the stored currentVersion.
 * On the first run it only stores the current pair; on a change it calls recordVersionChange,
 * which copies the stored code to PrevVersionCode before writing the new one.
 */
package com.lanleto.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

public final class VersionTracker {
	
	public static VersionTracker instance;
	
	private String cachedVersionName = null;
	private String cachedVersionCode = null;
	private String cachedPrevVersion = null;
	private String cachedPrevVersionCode = null;

	public VersionTracker() {		
		Context ctx = AppManager.getContext();
		String packageName = ctx.getPackageName();

		PackageInfo pinfo;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(packageName, 0);			
			String versionName = pinfo.versionName;
			int versionCode = pinfo.versionCode;
			
			String persistedVersionName = PreferenceStore.getString("currentVersion", null);
			
			if (AppManager.isNullOrEmpty(persistedVersionName)) {

				String currVersionCode = String.valueOf(versionCode);
				PreferenceStore.putString("currentVersion", versionName);
				PreferenceStore.putString("currentVersionCode",
						String.valueOf(currVersionCode));

			} else {
				// A change is either a different name, ignoring case, or a higher code than the
				// stored one. With no stored code, the default "50" is used, so code 60 with the
				// same name still counts as a change.
				if (!persistedVersionName.equalsIgnoreCase(versionName)
						|| versionCode > Integer.parseInt(PreferenceStore.getString(
								"currentVersionCode", "50"))) {
					recordVersionChange(persistedVersionName, versionName);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			DebugLog.logDebug(this, e.getMessage());
		}
		
	}
	
	public static void recordVersionChange(String prevName, String currName) {
		Context ctx = AppManager.getContext();
		String packageName = ctx.getPackageName();
	
		PackageInfo pinfo;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
			int versionCode = pinfo.versionCode;

			PreferenceStore.putString("currentVersion", currName);

			PreferenceStore.putString("PrevVersion", prevName);

			// Must run before currentVersionCode is overwritten below, or the previous code would
			// be lost.
			PreferenceStore.putString("PrevVersionCode", PreferenceStore
					.getString("currentVersionCode", "50"));

			PreferenceStore.putString("currentVersionCode",
					String.valueOf(versionCode));

			PreferenceStore.putString("PrevVersion", prevName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creating the instance runs the version check, so the first getInstance call is the one that
	 * records a change.
	 */
	public static VersionTracker getInstance() {
		if (instance == null) {
			instance = new VersionTracker();
		}
		return instance;
	}
}
