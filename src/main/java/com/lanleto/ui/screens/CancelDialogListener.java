/*
 * Dialog button listener for the main screen that cancels the dialog on any button press.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
        final MainActivity activity;
         CancelDialogListener(MainActivity mainActivity) {
	        activity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
