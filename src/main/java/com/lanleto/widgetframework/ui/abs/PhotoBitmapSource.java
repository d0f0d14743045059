/*
 * Supplies a map from photo source to bitmap for whoever needs the photos.
 */
package com.lanleto.widgetframework.ui.abs;

import android.graphics.Bitmap;

import com.lanleto.social.datatypes.PhotoSourceEnum;

import java.util.Map;

public interface PhotoBitmapSource {
	
	public Map<PhotoSourceEnum, Bitmap> getPhotoBitmaps();
}
