/*
 * Stores a new external source URL setting.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;

final class ExternalSourceUrlChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    ExternalSourceUrlChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String path = (String) newValue;
        // A null or empty value changes nothing. Any other value goes into the edit field and is
        // saved under "com.lanleto.consts.externalSourceURL".
        if (!AppManager.isNullOrEmpty(path)) {
            activity.externalSearchUrlPreference.setText(path);
            UIManager.getInstance().setStringSetting("com.lanleto.consts.externalSourceURL", path);
        }
        // Returning false stops the preference from saving newValue itself, so only the explicit
        // calls above record it.
        return false;
    }
}
