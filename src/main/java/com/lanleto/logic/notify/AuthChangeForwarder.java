package com.lanleto.logic.notify;

import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.NetworkStateListener;

/**
 * Passes changes of the network auth states back to the notifier class.
 *
 */
final class AuthChangeForwarder implements NetworkStateListener 
{
    /**
     * Every status change goes through the synchronized setAuthorized, replacing the network's
     * entry.
     */
    @Override
    public void onStateChanged(SocialNetworkEnum network, boolean status)
    {
        owner.setAuthorized(network, status);
    }
    
    private final MissedCallNotifier owner;
    
    AuthChangeForwarder(MissedCallNotifier owner)
    {
        this.owner = owner;
    }
}
