/*
 * Posted by LocalContactsNetwork.setListener to tell the listener the local provider is logged in.
 * The result it reports is always true.
 */
package com.lanleto.social.googleplus;

import com.lanleto.social.auth.ProviderListener;

final class NotifyLocalReadyRunnable implements Runnable {

    private final ProviderListener listener;
    final LocalContactsNetwork owner;

    NotifyLocalReadyRunnable(LocalContactsNetwork owner,
            final ProviderListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.onLoginResult(owner, true);
    }

}
