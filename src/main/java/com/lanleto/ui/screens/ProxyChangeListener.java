/*
 * Applies a new proxy value.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.ui.UIManager;

final class ProxyChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingActivity activity;

    ProxyChangeListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String proxy = (String) newValue;
        // The value "80" leaves everything unchanged. Any other value updates both views and goes
        // to UIManager.setUpdateAddress. The listener returns false, so the preference does not
        // store it itself.
        if (!proxy.equals("80")) {
            activity.upPortPreference.setText(proxy);
            activity.updatePortPreference.setValue(proxy);
            UIManager.getInstance().setUpdateAddress(proxy);
        }
        return false;
    }
}
