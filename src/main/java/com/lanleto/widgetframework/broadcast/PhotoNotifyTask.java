/*
 * Holds one photo source and one listener so that NetworkSourceRegistry.notifyPhotoSource can pass
 * a task per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

import com.lanleto.social.datatypes.PhotoSourceEnum;

/**
 * Delivers onPhotoSource to a listener.
 */
final class PhotoNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final PhotoSourceEnum photoSource;

    private final SourceListener target;

    PhotoNotifyTask(final NetworkSourceRegistry owner, final SourceListener target,
                    final PhotoSourceEnum photoSource) {
        super();
        this.owner = owner;
        this.target = target;

        this.photoSource = photoSource;

    }

    public final void run() {
        // The enum value captured at construction is passed through unchanged, including null if
        // notifyPhotoSource was given null.
        target.onPhotoSource(photoSource);
    }
}
