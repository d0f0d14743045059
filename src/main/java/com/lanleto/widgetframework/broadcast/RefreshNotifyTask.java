/*
 * Holds one listener so that NetworkSourceRegistry.notifyRefresh can pass a task per live listener
 * to AppManager.post; there is no payload.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onRefresh to a listener.
 */
final class RefreshNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final SourceListener target;

    RefreshNotifyTask(final NetworkSourceRegistry owner,final SourceListener target) {
        super();
        this.owner = owner;
        this.target = target;


    }

    public final void run() {
        // onRefresh is abstract in SourceListener, so every listener must handle it.
        target.onRefresh();
    }
}
