/*
 * Copies an entered value into two settings preferences, a text one and a list one, and then gives
 * the same string to the UI manager as the resolver port.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class SettingNameListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    
    SettingNameListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String value = (String)newValue;
        this.activity.upLocationPreference.setText(value);
        this.activity.updateLocationPreference.setValue(value);
        UIManager.getInstance().setResolverPort(value);
        // False stops the framework from applying the value again, since both preferences were
        // already set above.
        return false;
    }
}
