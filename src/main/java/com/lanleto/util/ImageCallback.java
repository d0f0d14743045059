package com.lanleto.util;

import android.graphics.Bitmap;

/**
 * Results are delivered on the global handler, and only while the callback is still reachable.
 */
public interface ImageCallback {

	/**
	 * Called when the image has been loaded.
	 *
	 * @param imgUrl The url of the remote image.
	 * @param bmp Actual bitmap picture
	 */
	public void onImageLoaded(final String imgUrl, Bitmap bmp);
}
