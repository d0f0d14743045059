/*
 * Puts a loaded map bitmap into the AddressWidget's image view, reached through StaticMapLoader
 * and AddressListener, and skips it if createView has not yet set that view.
 */
package com.lanleto.widgetframework.fulldetails;

import android.graphics.Bitmap;

import com.lanleto.util.ImageCallback;

final class StaticMapCallback implements ImageCallback {
	
	final StaticMapLoader owner;
	StaticMapCallback(StaticMapLoader staticMapLoader) {
		this.owner=staticMapLoader;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if(owner.owner.owner.mapImageView!=null) {
			owner.owner.owner.mapImageView.setImageBitmap(bitmap);
		}
	}

}
