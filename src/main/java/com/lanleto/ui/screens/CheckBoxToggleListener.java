/*
 * Mirrors a checkbox change by hand: the new Boolean is set on the stored checkbox, and a
 * settings-save analytics event follows.
 */
package com.lanleto.ui.screens;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.shared.analytics.AnalyticsManager;

final class CheckBoxToggleListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    private final CheckBoxPreference preference;
    
    CheckBoxToggleListener(SettingActivity activity, final CheckBoxPreference preference) {
        this.activity = activity;
        this.preference = preference;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference changedPreference, final Object newValue) {
        this.preference.setChecked((boolean)(Boolean)newValue);
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        // False means the framework does not apply the value a second time; the explicit
        // setChecked call is the only write.
        return false;
    }
}
