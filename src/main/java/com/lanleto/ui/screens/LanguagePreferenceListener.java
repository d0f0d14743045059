/*
 * Handles a caller ID mode choice. It reports a settings-save analytics event, passes the chosen
 * string to the caller ID settings as the new mode and writes it into the screen's caller ID
 * preference.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.shared.analytics.AnalyticsManager;

final class LanguagePreferenceListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    
    LanguagePreferenceListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        final String value = (String)newValue;
        CallerIdSettings.getInstance();
        CallerIdSettings.setMode(value);
        this.activity.callerIdPreference.setValue(value);
        // False means the framework does not apply the value, so the setValue call above is what
        // updates the preference.
        return false;
    }
}
