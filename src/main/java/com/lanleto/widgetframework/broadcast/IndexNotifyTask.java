/*
 * Holds one index and one listener so that NetworkSourceRegistry.notifyPosition can pass a task
 * per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onPosition to a listener.
 */
final class IndexNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final int index;

    private final SourceListener target;

    IndexNotifyTask(final NetworkSourceRegistry owner, final SourceListener target, final int index) {
        this.owner = owner;
        this.target = target;

        this.index = index;

    }

    public final void run() {
        // The value delivered here is the position argument given to notifyPosition.
        target.onPosition(index);
    }
}
