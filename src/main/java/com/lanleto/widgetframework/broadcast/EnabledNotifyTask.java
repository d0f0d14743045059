/*
 * Holds one enabled flag and one listener so that NetworkSourceRegistry.notifyEnabled can pass a
 * task per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onEnabled to a listener.
 */
final class EnabledNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final boolean enabled;

    private final SourceListener target;

    EnabledNotifyTask(final NetworkSourceRegistry owner,final SourceListener target,
                      final boolean enabled) {
        super();
        this.owner = owner;
        this.target = target;

        this.enabled = enabled;

    }

    public final void run() {
        // SourceListener.onEnabled has an empty default body, so listeners that do not override it
        // ignore this call.
        target.onEnabled(enabled);
    }
}
