/*
 * Receives the static map bitmap fetched for a map row and puts it into the row's image view,
 * skipping the update when that view is absent.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.graphics.Bitmap;

import com.lanleto.util.ImageCallback;

final class MapImageCallback implements ImageCallback {
    final MapImageLoader loader;

    MapImageCallback(final MapImageLoader mapImageLoader) {
        super();
        this.loader = mapImageLoader;
    }

    @Override
    public final void onImageLoaded(final String url, final Bitmap loadedImage) {
        if (loader.widget.mapImageView != null) {
            loader.widget.mapImageView.setImageBitmap(loadedImage);
        }
    }
}
