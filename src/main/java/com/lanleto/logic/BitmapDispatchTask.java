/*
 * Delivers one bitmap, which may be null, with its url to a single ImageCallback when run;
 * PictureLoadTask builds it after loading and posts it through AppManager.post.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.util.ImageCallback;

final class BitmapDispatchTask implements Runnable {
    private final ImageCallback listener;
    private final String url;
    private final Bitmap bitmap;
    final PictureLoadTask owner;
    
    BitmapDispatchTask(PictureLoadTask task, ImageCallback imageCallback, String url, Bitmap bmp) {
        owner = task;
        listener = imageCallback;
        this.url = url;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        listener.onImageLoaded(url, bitmap);
    }
}
