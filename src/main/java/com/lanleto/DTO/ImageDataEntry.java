/*
 * Plain ImageData holder: the URL and the thumbnail are stored as given and returned unchanged,
 * and are null until set.
 */
package com.lanleto.DTO;

public final class ImageDataEntry implements ImageData {

	private String url, thumbnail;
	
	@Override
	public final String getUrl() {
		return this.url;
	}
	
	@Override
	public final void setUrl(String url) {
		this.url = url;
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
