/*
 * Tells the owner's listener that the owner is connected, as a Runnable that can be posted.
 */
package com.lanleto.social.googleplus;

final class NotifyListenerTask implements Runnable {
    final GooglePlusNetwork owner;

    NotifyListenerTask(GooglePlusNetwork owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.listener.onConnected(this.owner);
    }
}
