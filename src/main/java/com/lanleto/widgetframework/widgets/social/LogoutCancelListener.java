/*
 * Negative button of the logout confirmation built in SocialLoginWidget.onNetworkClicked. It only
 * closes the dialog, so the network stays logged in and its marker is unchanged.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener {
    final SocialLoginWidget widget;

    LogoutCancelListener(SocialLoginWidget socialLoginWidget) {
        this.widget = socialLoginWidget;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int paramInt) {
        dialogInterface.dismiss();
    }
}
