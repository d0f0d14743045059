/*
 * Dialog button listener that only dismisses its dialog. It is used as the "no" answer of the
 * logout confirmation.
 */
package com.lanleto.ui.widgets;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
final SocialLoginView owner;
    
    DismissClickListener(SocialLoginView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
