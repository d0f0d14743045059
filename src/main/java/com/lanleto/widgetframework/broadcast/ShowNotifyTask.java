/*
 * Holds one listener so that NetworkSourceRegistry.notifyShow can pass a task per live listener to
 * AppManager.post; there is no payload.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onShow to a listener.
 */
final class ShowNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final SourceListener target;

    ShowNotifyTask(final NetworkSourceRegistry owner,final  SourceListener target) {
        super();
        this.owner = owner;
        this.target = target;


    }

    public final void run() {
        // onShow is abstract in SourceListener, so every listener must handle it.
        target.onShow();
    }
}
