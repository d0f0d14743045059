/*
 * Handles one fetch result on the loader's executor. A bitmap goes to the loader's callback, and a
 * null moves on to the next candidate URL.
 */
package com.lanleto.logic.externalsources;

import android.graphics.Bitmap;

final class ImageLoadedTask implements Runnable {
   final ImageUrlLoader owner;
   private final Bitmap bitmap;

   ImageLoadedTask(ImageUrlLoader owner, Bitmap bitmap) {
      this.owner = owner;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      if (this.bitmap != null) {
         this.owner.callback.onBitmapLoaded(this.owner, this.bitmap);
      } else {
         ++this.owner.index;
         this.owner.loadNext();
      }

   }
}
