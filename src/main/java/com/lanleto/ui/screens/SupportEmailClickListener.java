/*
 * Emails the debug log files to a single support recipient when the settings entry is clicked. It
 * always returns true, marking the click handled.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.logic.logging.DebugLog;

final class SupportEmailClickListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    SupportEmailClickListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        DebugLog.emailLogFiles(new String[] { "support@app.example" });
        return true;
    }
}
