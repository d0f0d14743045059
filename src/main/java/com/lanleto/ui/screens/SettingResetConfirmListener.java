/*
 * Dialog button handler on the settings screen that exits the whole app through the UI manager,
 * whichever button was pressed.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class SettingResetConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    
    SettingResetConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        UIManager.getInstance().exitApp();
    }
}
