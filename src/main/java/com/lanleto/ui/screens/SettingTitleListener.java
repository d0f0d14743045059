/*
 * Keeps the cnamespace text and list preferences in step with a newly entered value. The value is
 * then set on the UI manager both as the default and as the current cnamespace.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class SettingTitleListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    
    SettingTitleListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String value = (String)newValue;
        this.activity.cnamespacePreference.setText(value);
        this.activity.cnamespaceListPreference.setValue(value);
        UIManager.getInstance().setDefaultCnamespace(value);
        UIManager.getInstance().setCnamespace(value);
        // Returning false leaves storing to the explicit setters above rather than the framework.
        return false;
    }
}
