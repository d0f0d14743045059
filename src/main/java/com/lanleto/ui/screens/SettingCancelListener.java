/*
 * Dialog button handler on the settings screen that cancels the dialog, running any cancel
 * listener set on it.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class SettingCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    
    SettingCancelListener(SettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
