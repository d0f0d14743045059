/*
 * Switches between automatic and manual language selection.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.analytics.events.SettingsSaveEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;

final class SourceModeChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    SourceModeChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AnalyticsManager.getInstance().forward(new SettingsSaveEvent());
        // The checkbox is set by hand because the method returns false, which stops the preference
        // from updating itself. newValue must be a Boolean.
        activity.languageAutoPreference.setChecked((Boolean) newValue);
        if(activity.languageAutoPreference.isChecked() == false)
        {
            activity.languageListPreference.setEnabled(true);
            String localeName = UIManager.getInstance().getLocaleNameShort();
            activity.languageListPreference.setSummary(localeName);
            CharSequence[] locale_entries = activity.languageListPreference.getEntries();
            for (int index = 0; index < locale_entries.length; ++index) {
                if (locale_entries[index].toString().equals(localeName)) {
                    activity.languageListPreference.setValue(String.valueOf(index));
                    break;
                }
            }
        }
        else
        {
            // Auto mode disables the list and clears its summary. It then applies the full locale
            // name as both arguments and leaves the screen.
            activity.languageListPreference.setEnabled(false);
            activity.languageListPreference.setSummary("");
            String localeName = UIManager.getInstance().getLocaleName();
            UIManager.getInstance().changeLanguage(localeName, localeName);
            activity.onBackPressed();
        }
        return false;
    }
}
