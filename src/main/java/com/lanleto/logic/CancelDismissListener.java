package com.lanleto.logic;

import android.content.DialogInterface;

/**
 * The type Cancel dismiss listener.
 */
final class CancelDismissListener implements DialogInterface.OnClickListener {
    final ContactActionHandler owner;

    /**
     * @param ContactActionHandler the contact action handler
     */
    CancelDismissListener(final ContactActionHandler ContactActionHandler) {
        this.owner = ContactActionHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        // Only closes the dialog; the button index is not read.
        dialogInterface.dismiss();
    }
}
