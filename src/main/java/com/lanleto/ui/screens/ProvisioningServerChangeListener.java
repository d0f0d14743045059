/*
 * Applies a new provisioning server value.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class ProvisioningServerChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    ProvisioningServerChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String path = (String) newValue;
        // A value of exactly "80" is ignored. Any other value updates both views and is saved
        // under "PROVISIONING_SERVER".
        if (!path.equals("80")) {
            activity.provServerPreference.setText(path);
            activity.provisionServerPreference.setValue(path);
            UIManager.getInstance().setStringSetting("PROVISIONING_SERVER", path);
        }
        // Returns false, so only the explicit save above records the value.
        return false;
    }
}
