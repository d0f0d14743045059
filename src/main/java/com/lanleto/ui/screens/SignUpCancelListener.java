/*
 * Sign-up dialog cancel handler that stops listening for incoming SMS and applies the deployment
 * on the sign-up screen, then cancels the dialog.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class SignUpCancelListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;
    
    SignUpCancelListener(SignUpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.activity.unregisterSmsReceiver();
        this.activity.applyDeployment();
        dialogInterface.cancel();
    }
}
