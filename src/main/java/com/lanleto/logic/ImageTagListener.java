/*
 * Sets a loaded bitmap on an ImageView only when the bitmap is non-null and the view's tag still
 * equals the url, so a view reused for another url ignores a late result.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanleto.util.ImageCallback;

final class ImageTagListener implements ImageCallback {
	private final ImageView imageView;
	final RemoteImageManager owner;
	
	ImageTagListener(RemoteImageManager manager, ImageView displayImageView)
	{
		owner = manager;
		imageView = displayImageView;
	}
	
	@Override
	public final void onImageLoaded(String url, Bitmap bmp) {
		if (bmp != null && imageView != null && imageView.getTag() != null && imageView.getTag().equals(url)) {
				imageView.setImageBitmap(bmp);
		}
	}

}
