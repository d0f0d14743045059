/*
 * Callback that receives a loaded bitmap together with the loader that produced it.
 */
package com.lanleto.util.imaging;

import android.graphics.Bitmap;

import com.lanleto.logic.externalsources.ImageUrlLoader;

public interface BitmapLoadListener {
    public void onBitmapLoaded(final ImageUrlLoader loader, final Bitmap bmp);
}
