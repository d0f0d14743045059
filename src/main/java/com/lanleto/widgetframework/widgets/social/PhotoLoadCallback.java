/*
 * Remembers the photo source of one remote image request, so that the loaded bitmap reaches
 * ContactHeaderWidget.addBitmap under that source. A null bitmap is forwarded too, and addBitmap
 * ignores it.
 */
package com.lanleto.widgetframework.widgets.social;

import android.graphics.Bitmap;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.util.ImageCallback;

final class PhotoLoadCallback implements ImageCallback {

	private final PhotoSourceEnum source;
	final ContactHeaderWidget widget;

	PhotoLoadCallback(final ContactHeaderWidget widget, final PhotoSourceEnum src) {
		this.widget = widget;
		source = src;
	}

	@Override
	public final void onImageLoaded(String uri, Bitmap bmp) {
		DebugLog.logDebug(this, "bmp arrived is " + (bmp == null ? "null" : bmp.toString())
				+ " url asked - " + uri.toString());
		widget.addBitmap(source, bmp);
	}
}
