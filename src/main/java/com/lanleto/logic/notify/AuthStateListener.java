/*
 * Records the login results of social network providers in the owning MissedCallNotifier.
 * MissedCallNotifier.refreshAuthStates attaches one instance to the provider of each active
 * network. Only onLoginResult changes state, by writing the result into the owner's authStates map
 * under the provider's network. onFailed only writes a debug log, and the other callbacks do
 * nothing.
 */
package com.lanleto.logic.notify;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;

/**
 * Records the login results of the social network providers in the
 * auth states of the MissedCallNotifier.
 *
 */
final class AuthStateListener implements ProviderListener
{
    @Override
    public void onFailed(SocialProvider eventSource)
    {
        ServiceLocator.getLogger().logDebug(this, "onError asyncGetSocialAuthStates");
    }

    @Override
    public void onConnected(SocialProvider eventSource)
    {
    }

    @Override
    public void onDisconnected(SocialProvider eventSource)
    {
    }

    @Override
    public synchronized void onLoginResult(SocialProvider eventSource, boolean succeeded)
    {
        ServiceLocator.getLogger().logDebug(this, "onIsAuthResponse returned with value " + succeeded + " for social network - " + 
                eventSource.getNetwork().toString());
        
        // A later result for the same network overwrites the earlier one. A false result leaves
        // the network unauthorized, which is also what isAuthorized reports for a network that was
        // never recorded.
        owner.authStates.put(eventSource.getNetwork(), succeeded);
    }

    @Override
    public void onDetailsLoaded(SocialProvider eventSource, SocialIdentityDetails details)
    {}

    @Override
    public void onSearchResults(SocialProvider eventSource, SocialIdentityDetails[] results, SearchField field)
    {}

    @Override
    public void onIdentitiesLoaded(SocialProvider eventSource, SocialIdentity[] identities)
    {}

    /**
     * The notifier whose authStates map receives the login results.
     */
    private final MissedCallNotifier owner;
    
    AuthStateListener(MissedCallNotifier owner)
    {
        this.owner = owner;
    }
}
