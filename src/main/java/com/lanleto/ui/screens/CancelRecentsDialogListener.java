/*
 * Cancels the dialog it is attached to when clicked. This closes the recents dialog without
 * purging anything.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class CancelRecentsDialogListener implements DialogInterface.OnClickListener {
    final RecentActivity activity;

    CancelRecentsDialogListener(RecentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
