/*
 * On a preference click, this reports a settings-save analytics event. It then asks the UI manager
 * to check its global list and to post flag text with true, in that order.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;

final class PreferenceClickTrackingListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;
    
    PreferenceClickTrackingListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        UIManager.getInstance().checkGlobalList();
        UIManager.getInstance().postFlagText(true, "");
        // Returning true marks the click as handled for the framework.
        return true;
    }
}
