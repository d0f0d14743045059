/*
 * Holds one count and one listener so that NetworkSourceRegistry.notifyCount can pass a task per
 * live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onCount to a listener.
 */
final class CountNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final int count;

    private final SourceListener target;

    CountNotifyTask(final NetworkSourceRegistry owner,final SourceListener target, final int count) {
        super();

        this.owner = owner;
        this.target = target;

        this.count = count;

    }

    public final void run() {
        // SourceListener.onCount has an empty default body, so a listener that does not override
        // it ignores this.
        target.onCount(count);
    }
}
