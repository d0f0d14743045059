/*
 * Dialog button listener for the "yes" answer of a logout confirmation. It logs out of the given
 * network, has the login view redraw its buttons, and closes the dialog.
 */
package com.lanleto.ui.widgets;

import android.content.DialogInterface;

import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class LogoutClickListener implements DialogInterface.OnClickListener {
    private final SocialNetworkEnum network;

final SocialLoginView owner;
    
    LogoutClickListener(SocialLoginView owner, SocialNetworkEnum network) {
        this.owner = owner;
        this.network = network;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MissedCallNotifier.getInstance().logout(network);
        // The refresh comes after the logout, so the button image reflects the new logged-out
        // state.
        owner.refreshLoginButtons();
        dialog.dismiss();
    }
}
