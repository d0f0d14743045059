/*
 * Adapts NetworkStateListener to SocialLoginWidget. Every network login toggle is passed straight
 * to setNetworkLoggedIn, which shows or hides that network's logged-in marker. The widget hands
 * this listener out through getLoggedInListener.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.widgets.NetworkStateListener;

final class LoginStateListener implements NetworkStateListener {
    final SocialLoginWidget widget;

    LoginStateListener(SocialLoginWidget socialLoginWidget) {
        this.widget = socialLoginWidget;
    }

    @Override // com.lanleto.widgetframework.widgets.NetworkStateListener
    public final void onNetworkToggled(SocialNetworkEnum socialNetworkEnum, boolean loggedIn) {
        this.widget.setNetworkLoggedIn(socialNetworkEnum, loggedIn);
    }
}
