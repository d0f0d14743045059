/*
 * Hands a load result to the listener that started the load, after logging it.
 * RemoteImageManager.onImageLoaded posts one per finished load, with the listener it had
 * registered for that url.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.ImageCallback;

final class CallerDispatchTask implements Runnable {
    private final Bitmap bitmap;
    private final String url;
    private final ImageCallback listener;
    final RemoteImageManager owner;
    
    CallerDispatchTask(RemoteImageManager manager, Bitmap bmp, String imageUrl, ImageCallback imageListener) {
        owner = manager;
        bitmap = bmp;
        url = imageUrl;
        listener = imageListener;
    }

    @Override
    public final void run() {
        DebugLog.logDebug(this, "dispatchToCaller - bmp=" + ((bitmap == null) ? "null" : bitmap.toString()) + " url=" + ((url == null) ? "null" : url));
        listener.onImageLoaded(url, bitmap);
    }
}
