/*
 * Routes a tap on one of SocialLoginWidget's six network icons to onNetworkClicked with the
 * matching network. The clicked view is compared by reference against the widget's icon fields in
 * order, and a view that matches none of them does nothing. The widget registers this single
 * instance on all six icons.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;

import com.lanleto.social.datatypes.SocialNetworkEnum;

final class LoginIconClickListener implements View.OnClickListener {
    final SocialLoginWidget widget;

    LoginIconClickListener(SocialLoginWidget socialLoginWidget) {
        this.widget = socialLoginWidget;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (view == this.widget.facebookIcon) {
            this.widget.onNetworkClicked(SocialNetworkEnum.FACEBOOK);
        } else if (view == this.widget.twitterIcon) {
            this.widget.onNetworkClicked(SocialNetworkEnum.TWITTER);
        } else if (view == this.widget.linkedInIcon) {
            this.widget.onNetworkClicked(SocialNetworkEnum.LINKEDIN);
        } else if (view == this.widget.gplusIcon) {
            this.widget.onNetworkClicked(SocialNetworkEnum.GOOGLEPLUS);
        } else if (view == this.widget.instagramIcon) {
            this.widget.onNetworkClicked(SocialNetworkEnum.INSTAGRAM);
        } else if (view == this.widget.xingIcon) {
            this.widget.onNetworkClicked(SocialNetworkEnum.XING);
        }
    }
}
