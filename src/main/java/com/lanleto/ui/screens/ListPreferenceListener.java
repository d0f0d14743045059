/*
 * Switches the app language from a list preference. It captures the displayed entry before the
 * change, applies the new value to the screen's language list and shows the resulting entry as the
 * summary. Both entries then go to the UI manager before the screen is left through back handling.
 */
package com.lanleto.ui.screens;

import android.preference.ListPreference;
import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class ListPreferenceListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;
    
    ListPreferenceListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // Read before setValue, so the old label is kept even when the fired preference is the
        // language list itself.
        final String oldEntry = (String)((ListPreference)preference).getEntry();
        this.activity.languageListPreference.setValue((String)newValue);
        final String newEntry = (String)this.activity.languageListPreference.getEntry();
        this.activity.languageListPreference.setSummary(newEntry);
        UIManager.getInstance().changeLanguage(newEntry, oldEntry);
        this.activity.onBackPressed();
        return false;
    }
}
