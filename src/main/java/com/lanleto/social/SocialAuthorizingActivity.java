package com.lanleto.social;

import android.content.Intent;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.analytics.events.SocialLoginEvent;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.abs.ManagedActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity that routes social network authorization results to the
 * registered auth handlers and to the {@link SocialNetworkManager}.
 */
public abstract class SocialAuthorizingActivity extends ManagedActivity {

    /**
     * A mapping from the {@link SocialNetworkEnum} to its auth handler
     */
    private Map<SocialNetworkEnum, SocialProvider> authHandlers = new HashMap<SocialNetworkEnum, SocialProvider>();

    /**
     * Registers an auth handler, which is later called to handle the auth response
     *
     * @param type        the type to register
     * @param authHandler the handler
     */
    public final synchronized void registerAuthHandler(SocialNetworkEnum type, SocialProvider authHandler) {
        // A second registration for the same type replaces the earlier handler. The method is
        // synchronized with onActivityResult so lookups never overlap a put.
        authHandlers.put(type, authHandler);
    }

    /**
     * Only request code 3177 goes to the Facebook handler. Every result, 3177 included, still
     * reaches the superclass afterwards.
     */
    @Override
    protected synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        ServiceLocator.getLogger().log(this, "SocialAuthorizingActivity.onActivityResult() {FullDetailsScreen}");

        // request code of the Facebook authorization
        if (requestCode == 3177) {
            SocialProvider authHandler = authHandlers.get(SocialNetworkEnum.FACEBOOK);
            // With no Facebook handler registered, only the superclass sees this result.
            if (authHandler != null)
                authHandler.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards the auth response to the {@link SocialNetworkManager}.
     *
     * @param type       the type to call onAuthResponse() for.
     * @param authorized whether the authorization succeeded
     */
    public void onAuthResponse(SocialNetworkEnum type, boolean authorized) {
        ServiceLocator.getLogger().log(this, "SocialAuthorizingActivity.onAuthResponse() {FullDetailsScreen}");
        // The callback is not null-checked. The analytics event is sent only if this call returns
        // normally.
        SocialNetworkManager.getInstance().getCallback().onStateChanged(type, authorized);

        // forward to analytics
        ServiceLocator.getAnalytics().forward(new SocialLoginEvent(type, authorized));
    }
}
