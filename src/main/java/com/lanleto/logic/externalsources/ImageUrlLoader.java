/*
 * Fetches one image by trying a list of URLs in order until one yields a bitmap. loadNext submits
 * a fetch for the current non-empty URL. The result comes back through onImageLoaded, which
 * reposts it as an ImageLoadedTask, and a failure increments index and calls loadNext again.
 */
package com.lanleto.logic.externalsources;

import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.lanleto.logic.externalsources.interfaces.TaskExecutor;
import com.lanleto.util.AppManager;
import com.lanleto.util.ImageCallback;
import com.lanleto.util.ImageFetcher;
import com.lanleto.util.imaging.BitmapLoadListener;

public final class ImageUrlLoader implements ImageCallback {
   String[] urls;
   BitmapLoadListener callback;
   private TaskExecutor executor;
   volatile int index;
   private String transactionId;
   private ImageFetcher fetcher;

   public ImageUrlLoader(String[] urls, BitmapLoadListener listener, TaskExecutor queue, String transactionId) {
      this.urls = urls;
      this.callback = listener;
      this.executor = queue;
      this.index = 0;
      this.transactionId = transactionId;
   }

   public final void start() {
      this.loadNext();
   }

   // Tries the next non-empty URL; reports a null bitmap once all URLs are exhausted.
   final void loadNext() {
      while(this.index < this.urls.length) {
         String url = this.urls[this.index];
         if (!AppManager.isNullOrEmpty(url)) {
            // Only http URLs, not https, use the two-argument fetcher. Every other non-empty URL
            // uses the byte-flag constructor.
            if (URLUtil.isHttpUrl(url)) {
               this.fetcher = new ImageFetcher(url, this);
            } else {
               this.fetcher = new ImageFetcher(url, this, (byte)0);
            }

            this.executor.executeForTransaction(this.fetcher.getTask(), this.transactionId);
            break;
         }

         ++this.index;
      }

      // Reached with index equal to the length only when no non-empty URL remains, so the callback
      // then gets null. After a fetch is submitted, index stays below the length.
      if (this.index == this.urls.length) {
         this.callback.onBitmapLoaded(this, (Bitmap)null);
      }

   }

   @Override
   public final void onImageLoaded(String url, Bitmap bitmap) {
      this.executor.executeForTransaction(new ImageLoadedTask(this, bitmap), this.transactionId);
   }
}
