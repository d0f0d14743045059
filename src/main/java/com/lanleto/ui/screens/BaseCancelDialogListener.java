/*
 * Dialog button listener whose click cancels the dialog that raised it; the activity passed in is
 * only stored.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class BaseCancelDialogListener implements DialogInterface.OnClickListener {
        final BaseActivity activity;

        BaseCancelDialogListener(BaseActivity baseActivity) {
			activity = baseActivity;
		}

        /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel, unlike dismiss, also runs any cancel listener set on the dialog.
        dialog.cancel();
    }
}
