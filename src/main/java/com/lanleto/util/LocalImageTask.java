/*
 * Decodes a local file or asset path for a fetcher and posts the bitmap to the main thread.
 */
package com.lanleto.util;

import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.logging.DebugLog;

import java.lang.ref.WeakReference;

final class LocalImageTask implements Runnable {

    final ImageFetcher fetcher;
    private final String path;
    private final ImageCallback callback;

    LocalImageTask(ImageFetcher owner, String path, ImageCallback cb) {
        this.fetcher = owner;
        this.path = path;
        this.callback = cb;
    }

    public final void run() {
        try {
            // The requested sizes are scaled by display density: a 512x512 fetcher on a density of
            // 2.0 requests 1024x1024.
            fetcher.bitmap = BitmapUtils.decodeFileSampled(path,
                    (int) (fetcher.width * RemoteImageManager.getInstance().getDisplayDensity()),
                    (int) (fetcher.height * RemoteImageManager.getInstance().getDisplayDensity()));
        } catch (Throwable t) {
            // On failure the error is logged and the result is still posted, with the bitmap left
            // as it was.
            DebugLog.logErrorWithTrace("", "Failed to decode local image", t);
        }
        // Points the fetcher at this task's callback before posting, so the dispatch goes to it.
        fetcher.callback = new WeakReference<ImageCallback>(this.callback);
        fetcher.postResult();

    }
}
