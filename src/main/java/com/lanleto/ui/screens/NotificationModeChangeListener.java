/*
 * Reports changes to the missed-call notification mode to analytics.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;
import android.text.TextUtils;

import com.lanleto.analytics.events.MissedCallNotificationSettingsEvent;
import com.lanleto.analytics.events.NotificationSetting;
import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.shared.analytics.AnalyticsManager;

final class NotificationModeChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingActivity activity;

    NotificationModeChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A SettingsSaveEvent is forwarded on every change, even when the new value is empty.
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        String newName = (String) newValue;
        // Only "notifyAlways", "notifNewData" and "notifOff" map to an event: on, onforcontacts
        // and off. Any other non-empty value gets no notification event.
        if(!TextUtils.isEmpty(newName)) {
            if (newName.equals("notifyAlways")) {
                AnalyticsManager.getInstance().forward(new MissedCallNotificationSettingsEvent(NotificationSetting.on));

            } else if (newName.equals("notifNewData")) {
                AnalyticsManager.getInstance().forward(new MissedCallNotificationSettingsEvent(NotificationSetting.onforcontacts));
            }
            else if (newName.equals("notifOff")) {
                AnalyticsManager.getInstance().forward(new MissedCallNotificationSettingsEvent(NotificationSetting.off));
            }
        }
        // Returns true, so the preference saves the new value, unlike the server listeners here.
        return true;
    }
}
