/*
 * Holds a photo source, its bitmap and one listener so that
 * NetworkSourceRegistry.notifyPhotoBitmap can pass a task per live listener to AppManager.post.
 */
package com.lanleto.widgetframework.broadcast;

import android.graphics.Bitmap;

import com.lanleto.social.datatypes.PhotoSourceEnum;

/**
 * Delivers onPhotoBitmap to a listener.
 */
final class PhotoBitmapNotifyTask implements Runnable {

    final NetworkSourceRegistry owner;

    private final PhotoSourceEnum photoSource;

    /**
     * notifyPhotoBitmap passes the same Bitmap reference to every task it builds, so all listeners
     * receive one shared object.
     */
    private final Bitmap bitmap;

    private final SourceListener target;

    PhotoBitmapNotifyTask(
            final NetworkSourceRegistry owner, final SourceListener target, final PhotoSourceEnum photoSource,
            final Bitmap bitmap) {
        super();
        this.owner = owner;
        this.target = target;

        this.photoSource = photoSource;
        this.bitmap = bitmap;

    }

    public final void run() {
        // SourceListener.onPhotoBitmap has an empty default body, so listeners that do not
        // override it ignore this call.
        target.onPhotoBitmap(photoSource, bitmap);
    }
}
