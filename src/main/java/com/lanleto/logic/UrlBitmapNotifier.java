/*
 * Calls one listener with the bitmap cached under the url when run. notifyWithCache posts it, and
 * the listener gets null if the entry was evicted in the meantime.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.util.ImageCallback;

final class UrlBitmapNotifier implements Runnable {
    final RemoteImageManager owner;
    private final String url;
    private final ImageCallback listener;

    UrlBitmapNotifier(RemoteImageManager manager, String imageUrl, ImageCallback callback) {
        owner = manager;
        url = imageUrl;
        listener = callback;
    }

    @Override
    public final void run() {
        Bitmap bmp = owner.getCached(url);
        listener.onImageLoaded(url, bmp);
    }
}
