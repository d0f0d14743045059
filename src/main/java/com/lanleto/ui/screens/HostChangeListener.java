/*
 * Applies a new host value with no filtering, so even an empty string is used. The value updates
 * the edit field, the list value and UIManager's update host. It returns false, so the preference
 * does not persist the value itself.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class HostChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    HostChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String host = (String) newValue;
        activity.resHostPreference.setText(host);
        activity.resolveServerPreference.setValue(host);
        UIManager.getInstance().setUpdateHost(host);
        return false;
    }
}
