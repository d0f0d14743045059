/*
 * Dialog button handler on the contacts screen that only cancels the dialog, so any cancel
 * listener attached to it runs.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class ContactsCancelDialogListener implements DialogInterface.OnClickListener {
    final ContactsActivity activity;
    
    ContactsCancelDialogListener(ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
