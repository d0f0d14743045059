/*
 * Holds one listener so that NetworkSourceRegistry.notifyHide can pass a task per live listener to
 * AppManager.post; there is no payload.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onHide to a listener.
 */
final class HideNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final SourceListener target;

    HideNotifyTask(final NetworkSourceRegistry owner, final SourceListener target) {
        super();
        this.owner = owner;
        this.target = target;


    }

    public final void run() {
        // onHide is abstract in SourceListener, so every listener must handle it.
        target.onHide();
    }
}
