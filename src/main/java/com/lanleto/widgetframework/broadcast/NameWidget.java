/*
 * Holds one progress value and one listener so that NetworkSourceRegistry.notifyProgress can pass
 * a task per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

/**
 * Delivers onProgress to a listener.
 */
final class NameWidget implements Runnable {

    final NetworkSourceRegistry owner;

    private final int progress;

    private final SourceListener target;

    NameWidget(final NetworkSourceRegistry owner,final SourceListener target, final int progress) {
        super();
        this.owner = owner;
        this.target = target;

        this.progress = progress;

    }

    public final void run() {
        // onProgress is abstract in SourceListener, so every listener must handle it.
        target.onProgress(progress);
    }
}
