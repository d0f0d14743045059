package com.lanleto.social.facebook;

import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * Notified when the connection state of a social network changes.
 */
public interface NetworkStateListener {
    /**
     * Called once the state changed.
     * 
     * @param networkId
     *            : the social network
     * @param isConnected
     *            : whether the application is still connected to the social
     *            network.
     */
    public void onStateChanged(SocialNetworkEnum networkId, boolean isConnected);
}
