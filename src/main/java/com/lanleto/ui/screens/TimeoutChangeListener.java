/*
 * Applies a new value from this setting with no filtering. The value fills upHostPreference and
 * updateServerPreference and is passed to UIManager.setUpdatePort. It returns false, so the
 * preference does not save the value itself.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class TimeoutChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    TimeoutChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String timeout = (String) newValue;
        activity.upHostPreference.setText(timeout);
        activity.updateServerPreference.setValue(timeout);
        UIManager.getInstance().setUpdatePort(timeout);
        return false;
    }
}
