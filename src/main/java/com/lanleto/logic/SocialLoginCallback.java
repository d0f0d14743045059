/*
 * Receives the outcome of a Facebook login started by FacebookProfileFetcher.login. A close or an
 * error is only logged, and no profile is fetched.
 */
package com.lanleto.logic;

import com.lanleto.analytics.events.SocialLoginEvent;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * The type Social login callback.
 */
final class SocialLoginCallback implements com.lanleto.social.auth.AuthCallback {
    final FacebookProfileFetcher owner;

    /**
     * Instantiates a new Social login callback.
     *
     * @param owner the owner
     */
    SocialLoginCallback(FacebookProfileFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onClosed() {
        DebugLog.logError("facebook.sdk", "oncancel");
    }

    @Override
    public final void onError(Exception e) {
        DebugLog.logErrorWithTrace("facebook.sdk", "onError ", e);
    }

    @Override
    public final void onOpened() {

        // Facebook is reported as connected and a login event is forwarded before the profile
        // fetch starts. The fetch itself proceeds only while the owner's canFetch is true.
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.FACEBOOK, true);
        ServiceLocator.getAnalytics().forward(new SocialLoginEvent(SocialNetworkEnum.FACEBOOK, true));
        owner.fetchProfile();
    }


}
