/*
 * Size-bounded LRU cache of bitmaps keyed by string. Each entry is measured in bytes, so the max
 * size passed to the constructor is a byte budget.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.Map;

final class BitmapLruCache extends LruCache<String, Bitmap>
{

	/**
	 * Maps a url to the cache key its bitmap was stored under. Values are held weakly, so an alias
	 * can vanish once nothing else references its key string.
	 */
	Map<String, String> aliasMap = new com.google.common.collect.MapMaker().weakValues().makeMap();

	// size of a cached entry in bytes
	@Override
	protected final int sizeOf(String key, Bitmap value)
	{
		return sizeOfBitmap(value);
	}

	private int sizeOfBitmap(Bitmap data)
	{
		// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000 bytes.
		return data.getRowBytes() * data.getHeight();
	}

	final RemoteImageManager owner;

	public BitmapLruCache(RemoteImageManager manager, int maxSize)
	{
		super(maxSize);
		owner = manager;
	}
}
