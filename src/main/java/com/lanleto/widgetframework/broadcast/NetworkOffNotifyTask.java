/*
 * Holds a network that was turned off and one listener so that
 * NetworkSourceRegistry.notifyNetworkOff can pass a task per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * Delivers onNetworkOff to a listener.
 */
final class NetworkOffNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final SocialNetworkEnum network;

    private final SourceListener target;

    NetworkOffNotifyTask(final NetworkSourceRegistry owner,final SourceListener target,
                         final SocialNetworkEnum network) {
        super();
        this.owner = owner;
        this.target = target;
        this.network = network;

    }

    public final void run() {
        // SourceListener.onNetworkOff has an empty default body, so listeners that do not override
        // it ignore this call.
        target.onNetworkOff(network);
    }
}
