/*
 * Runs on the main thread through AppManager.post and hands the fetcher's url and bitmap to its
 * callback.
 */
package com.lanleto.util;

import com.lanleto.logic.logging2.ServiceLocator;

final class ImageDispatchTask implements Runnable {

    final ImageFetcher fetcher;

    ImageDispatchTask(ImageFetcher owner)
    {
        this.fetcher = owner;
    }


    public final void run() {
        // The callback is held weakly; if its receiver has been collected, the result is dropped
        // without notice.
        if (fetcher.callback != null && fetcher.callback.get() != null) {


            ServiceLocator.getLogger().info(this, "Dispatching an bitmap back - "+ (fetcher.bitmap == null ? "null"  : fetcher.bitmap.toString()) + " url = " + (fetcher.url == null ? "null" : fetcher.url));
            
            
            fetcher.callback.get().onImageLoaded(fetcher.url, fetcher.bitmap);

        }
    }
}
