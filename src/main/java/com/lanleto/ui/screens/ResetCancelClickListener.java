/*
 * Cancels the reset-settings confirmation on its "no" button. No setting is changed.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class ResetCancelClickListener implements DialogInterface.OnClickListener {
    final ResetSettingsClickListener resetListener;

    ResetCancelClickListener(ResetSettingsClickListener resetsettingsclicklistener) {
        super();
        resetListener = resetsettingsclicklistener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
