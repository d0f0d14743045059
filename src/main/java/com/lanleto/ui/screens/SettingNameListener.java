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
        this.activity.nameText.setText(value);
        this.activity.namePreference.setValue(value);
        UIManager.getInstance().setResolverPort(value);
        return false;
    }
}
