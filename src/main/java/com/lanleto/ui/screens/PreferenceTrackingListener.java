/*
 * Applies a location provider choice by reporting a settings-save analytics event and writing the
 * chosen string into the screen's location provider preference.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.shared.analytics.AnalyticsManager;

final class PreferenceTrackingListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    
    PreferenceTrackingListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        this.activity.locationProviderPreference.setValue((String)newValue);
        // False keeps the framework from applying the value; the setValue call above does that
        // instead.
        return false;
    }
}
