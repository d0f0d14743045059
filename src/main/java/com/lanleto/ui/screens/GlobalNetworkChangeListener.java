/*
 * Applies a new global network value from settings.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class GlobalNetworkChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    GlobalNetworkChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String path = (String) newValue;
        // A value of exactly "80" is skipped. Any other value updates both settings views and is
        // saved under "GLOBAL_NETWORK". newValue must be a non-null String for the cast and equals
        // call.
        if (!path.equals("80")) {
            activity.resUpHostPreference.setText(path);
            activity.resolverUpdateServerPreference.setValue(path);
            UIManager.getInstance().setStringSetting("GLOBAL_NETWORK", path);
        }
        // Returns false, so the preference does not store newValue on its own.
        return false;
    }
}
