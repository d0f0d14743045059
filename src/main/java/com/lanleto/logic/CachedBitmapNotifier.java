package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.util.ImageCallback;

final class CachedBitmapNotifier implements Runnable
{
    final RemoteImageManager owner;
    private final ImageCallback listener;
    private final String url;

    CachedBitmapNotifier(RemoteImageManager manager, String urlString, ImageCallback imageListener)
    {
        owner = manager;
        url = urlString;
        listener = imageListener;
    }

    @Override
    public final void run()
    {
    	// Reads the cache when run, so a missing entry delivers null. The listener must be
    	// non-null.
    	Bitmap bmp = owner.getCached(url);
        listener.onImageLoaded(url, bmp);
    }
}
