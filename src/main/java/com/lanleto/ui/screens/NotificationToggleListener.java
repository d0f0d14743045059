/*
 * Turns notifications on or off from a boolean preference. It logs the new value, hands it to the
 * notification controller and reports a settings-save analytics event.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.notifications.NotificationController;
import com.lanleto.shared.analytics.AnalyticsManager;

final class NotificationToggleListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    
    NotificationToggleListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // newValue must be a non-null Boolean, since it is unboxed here and again below.
        DebugLog.logDebug(this.getClass().getName(), "notification value has changed to - " + (((Boolean)newValue) ? "true" : "false"));
        NotificationController.getInstance().setEnabled((boolean) (Boolean)newValue);
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        // Unlike the other preference listeners here, this returns true, so the framework stores
        // the new value itself.
        return true;
    }
}
