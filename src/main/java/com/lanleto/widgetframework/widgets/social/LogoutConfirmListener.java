/*
 * Positive button of the logout confirmation. It logs the chosen network out through the
 * MissedCallNotifier singleton, hides that network's logged-in marker on the widget, and then
 * closes the dialog.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.DialogInterface;

import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SocialLoginWidget widget;
    /**
     * The network is captured when the dialog is built, so the button acts on the icon that was
     * tapped.
     */
    private final SocialNetworkEnum network;

    LogoutConfirmListener(SocialLoginWidget socialLoginWidget, SocialNetworkEnum socialNetworkEnum) {
        this.widget = socialLoginWidget;
        this.network = socialNetworkEnum;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int paramInt) {
        MissedCallNotifier.getInstance().logout(this.network);
        this.widget.setNetworkLoggedIn(this.network, false);
        dialogInterface.dismiss();
    }
}
