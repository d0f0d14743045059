/*
 * Runs on the thread started by ImageFetcher.start. It downloads fetcher.url through fetchFromUrl,
 * decodes it to the fetcher's width and height into fetcher.bitmap, and posts the result to the
 * main thread.
 */
package com.lanleto.util;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;

import java.io.InputStream;

final class HttpImageTask implements Runnable
{
    final ImageFetcher fetcher;

    HttpImageTask(ImageFetcher owner) {
        this.fetcher = owner;
    }

    public final void run() {
        try {
        	
            DebugLog.logInfo(this, "ImageFetcher http fetch - start + (" + fetcher.url + ")");
            InputStream inputStream = fetcher.fetchFromUrl(fetcher.url);
            fetcher.bitmap = BitmapUtils.decodeStreamSampled(inputStream, fetcher.width, fetcher.height);
            inputStream.close();
            DebugLog.logInfo(this, "ImageFetcher http fetch - end / pre-dispatch + (" + fetcher.url + ")");
            // dispatch the result back to the UI thread
            fetcher.postResult();
        } catch (Exception e) {
            ServiceLocator.getLogger().info(this, "failed to fetch image " + fetcher.url);
            e.printStackTrace();
            // The result is posted on failure too, so the callback still runs, usually with a null
            // bitmap.
            fetcher.postResult();
        } finally {
        	// fetchFromUrl creates httpClient; it is closed whether or not the fetch succeeded.
        	if (fetcher.httpClient != null)
        		fetcher.httpClient.close();
        }
    }
}
