/*
 * Holds one network and one listener so that NetworkSourceRegistry.notifyNetwork can pass a task
 * per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * Delivers onNetwork to a listener.
 */
final class NetworkNotifyTask implements Runnable {

    private final SocialNetworkEnum network;
    final NetworkSourceRegistry owner;

    private final SourceListener target;

    NetworkNotifyTask(final NetworkSourceRegistry owner,final SourceListener target,
                      final SocialNetworkEnum network) {
        super();
        this.owner = owner;
        this.target = target;
        this.network = network;

    }

    public final void run() {
        // Only notifyNetwork goes through this task; notifyNetworkIndex calls onNetworkIndex on
        // each listener directly without any task.
        target.onNetwork(network);
    }
}
