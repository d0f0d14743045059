/*
 * Holds one name source and one listener so that NetworkSourceRegistry.notifyNameSource can pass a
 * task per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

import com.lanleto.social.datatypes.NameSourceEnum;

/**
 * Delivers onNameSource to a listener.
 */
final class NameNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;
    private final NameSourceEnum nameSource;

    private final SourceListener target;

    NameNotifyTask(final NetworkSourceRegistry owner, final SourceListener target,
                   final NameSourceEnum nameSource) {
        super();
        this.owner = owner;
        this.target = target;

        this.nameSource = nameSource;

    }

    public final void run() {
        // The enum value captured at construction is passed through unchanged, including null if
        // notifyNameSource was given null.
        target.onNameSource(nameSource);
    }
}
