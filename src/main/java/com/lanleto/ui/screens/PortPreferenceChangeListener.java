/*
 * Applies a new resolver port value.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class PortPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    PortPreferenceChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String sportValue = (String) newValue;
        // The value "80" is ignored. Any other value updates both settings views and is passed to
        // UIManager.setResolverName.
        if (!sportValue.equals("80")) {
            activity.resPortPreference.setText(sportValue);
            activity.resolvePortPreference.setValue(sportValue);
            UIManager.getInstance().setResolverName(sportValue);
        }
        // Returning false keeps the preference from saving newValue itself.
        return false;
    }
}
