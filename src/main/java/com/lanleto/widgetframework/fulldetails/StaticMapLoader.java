/*
 * Runs when AddressListener posts it, builds the map URL from the address and the screen density,
 * and hands it with a StaticMapCallback to the shared RemoteImageManager.
 */
package com.lanleto.widgetframework.fulldetails;

import com.lanleto.logic.RemoteImageManager;

import java.util.Locale;

/**
 * Requests a static map image centred on the given address.
 */
final class StaticMapLoader implements Runnable {

	final AddressListener owner;
	private final String phone;
	
	StaticMapLoader(AddressListener addressListener, String phone) {
		this.owner=addressListener;
		this.phone = phone;
	}
	@Override
	public void run() {
		int width=(int) (450*owner.owner.density);
		// The height is divided by 10 and the format adds a trailing 0, so at density 1.5 the
		// width is 675, the height is 75 / 10 = 7, and the size becomes 675x70; the encoded
		// address fills both center and markers.
		int height=(int) (50*owner.owner.density)/10;
		String url = String.format(
				Locale.ENGLISH,
				"http://maps.googleapis.com/maps/api/staticmap?"
				+"center=%s"
				+"&zoom=14"
				+"&size=%sx%s0"
				+"&key=%s"
				+"&sensor=true"
				+"&&markers=%s",
				android.net.Uri.encode(phone),
				String.valueOf(width),
				String.valueOf(height),
				"YOUR_MAPS_API_KEY",
				android.net.Uri.encode(phone));
		
		RemoteImageManager.getInstance().load(url,new StaticMapCallback(this));
	}

}
