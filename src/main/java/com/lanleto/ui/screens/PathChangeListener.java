/*
 * Applies a new resolver location value. It updates the edit field and list value, and passes the
 * value to UIManager.setResolverHost. It returns false, so the preference does not store the value
 * on its own.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class PathChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    PathChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String path = (String) newValue;
        activity.resLocationPreference.setText(path);
        activity.resolveLocationPreference.setValue(path);
        UIManager.getInstance().setResolverHost(path);
        return false;
    }
}
