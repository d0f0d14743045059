/*
 * Cancels its dialog on click. This runs the dialog's cancel listener; it is used as the "no"
 * button of the exit confirmation.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final BaseMenuHandler menuHandler;

    CancelDialogClickListener(BaseMenuHandler basemenuhandler) {
        super();
        menuHandler = basemenuhandler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
