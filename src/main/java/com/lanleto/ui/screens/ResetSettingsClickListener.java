/*
 * Asks the user to confirm a reset of the technician settings.
 */
package com.lanleto.ui.screens;

import android.preference.Preference;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;

final class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    ResetSettingsClickListener(SettingActivity activity){
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        // Yes goes to ResetConfirmClickListener, which writes fixed server values and resets the
        // server views. No only cancels the dialog.
        ResetConfirmClickListener confirmListener = new ResetConfirmClickListener(this);
        ResetCancelClickListener cancelListener = new ResetCancelClickListener(this);

        UIManager.getInstance().showConfirmDialog(StringCache.get(StringKey.RESETTECHNICIANSETTINGS), StringCache.get(StringKey.RESETSURE),
        StringCache.get(StringKey.YESDIALOG), StringCache.get(StringKey.NODIALOG), confirmListener, cancelListener);
        // Returns true, so the click counts as handled once the dialog is shown.
        return true;
    }
}
