/*
 * Notifies every listener that was queued for a url while its load was running, giving each one
 * the bitmap cached for that url at the time this task runs.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.ImageCallback;

import java.util.ArrayList;

final class QueueDispatchTask implements Runnable {
    final RemoteImageManager owner;
    private final ArrayList listeners;
    private final String url;
    
    QueueDispatchTask(RemoteImageManager manager, ArrayList callbacks, String imageUrl) {
        owner = manager;
        listeners = callbacks;
        url = imageUrl;
    }

	@Override
	public final void run() {
		for (final Object listenerObj: listeners) {
                    // Read per listener rather than passed in, so each listener gets the cache
                    // entry as it stands at its turn.
                    Bitmap bmp = owner.getCached(url);
                    ImageCallback listener = (ImageCallback) listenerObj;
                    // load can queue null listeners, and they are skipped here.
                    if (listener != null) {
                        DebugLog.logDebug(this, "dispatchQueueItem - bmp=" + ((bmp == null) ? "null" : bmp.toString()) + " url=" + ((url == null) ? "null" : url) + "listener=" + ((listener == null) ? "null" : listener.toString()));
                        listener.onImageLoaded(url, bmp);
                    }

		}
	}
}
