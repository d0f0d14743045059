/*
 * ImageData that holds only a thumbnail; the URL getter returns null and the URL setter ignores
 * its argument.
 */
package com.lanleto.DTO;

import android.webkit.URLUtil;

import com.lanleto.util.AppManager;

public final class ImageDataUrl implements ImageData {

	private String thumbnail;

	public ImageDataUrl() {
		
	}
	
	public ImageDataUrl(String thumbnail, String sourceUrl) {
		// Without a source URL the thumbnail is kept exactly as given, including null.
		if (AppManager.isNullOrEmpty(sourceUrl)) {
			this.thumbnail = thumbnail;
		}
		else {
			// relative paths are resolved against the source url
			if (!AppManager.isNullOrEmpty(thumbnail) && !URLUtil.isValidUrl(thumbnail)) {
				this.thumbnail = sourceUrl + thumbnail;
			}
			else {
				this.thumbnail = thumbnail;
			}
		}
	}
	
	@Override
	public final String getUrl() {
		return null;
	}

	@Override
	public final void setUrl(String url) {
		
	}

	@Override
	public final String getThumbnail() {
		return this.thumbnail;
	}

	@Override
	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
}
