package com.lanleto.social.parsers2;

/**
 * One entry of a Twitter profile banner sizes list: the image URL and its width and height in
 * pixels (0 when absent).
 */
public final class PhotoSize {
	public String url;
	public int w;
	public int h;

	public PhotoSize(String url, int w, int h) {
		this.url = url;
		this.w = w;
		this.h = h;
	}
}
