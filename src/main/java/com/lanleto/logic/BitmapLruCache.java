package com.lanleto.logic;

import android.graphics.Bitmap;
import android.support.v4.b.c;

import java.util.Map;

final class BitmapLruCache extends c
{

	/**
	 * Maps a url to the cache key it was stored under by putWithUrl.
	 */
	Map<String, String> aliasMap = new com.google.common.a.am().f().h();

	// size of a cached entry in bytes
	@Override
	protected final int c(Object value)
	{
		Bitmap bmp = (Bitmap) value;
		return sizeOfBitmap(bmp);
	}

	private int sizeOfBitmap(Bitmap data)
	{
		return data.getRowBytes() * data.getHeight();
	}

	final RemoteImageManager owner;

	public BitmapLruCache(RemoteImageManager manager, int maxSize)
	{
		super(maxSize);
		owner = manager;
	}
}
