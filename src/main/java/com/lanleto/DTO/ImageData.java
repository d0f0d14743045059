/*
 * Mutable pair of strings: a full image URL and a thumbnail.
 */
package com.lanleto.DTO;

public interface ImageData {

	String getUrl();
	void setUrl(String url);
	String getThumbnail();
	void setThumbnail(String thumbnail);
	
}
