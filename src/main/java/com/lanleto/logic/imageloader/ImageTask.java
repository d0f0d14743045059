/*
 * Base for image-loading AsyncTasks that hold their target ImageView weakly. A task counts as
 * abandoned once it is cancelled or its view has been collected.
 */
package com.lanleto.logic.imageloader;

import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class ImageTask<A, B, C> extends AsyncTask<A, B, C> {

    protected WeakReference<ImageView> imageView;

    public final boolean isAbandoned() {
        return isCancelled() || imageView.get() == null;
    }
}
