/*
 * Dialog button handler on the contacts screen that exits the whole app through the UI manager,
 * whichever button was pressed.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class ContactsResetDialogListener implements DialogInterface.OnClickListener {
    final ContactsActivity activity;
    
    ContactsResetDialogListener(ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        UIManager.getInstance().exitApp();
    }
}
