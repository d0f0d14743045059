/*
 * Title and icon for one ActionPopupMenu row; addItem hides the icon or title view when the
 * matching value is null.
 */
package com.lanleto.ui.b;

import android.graphics.drawable.Drawable;

public final class PopupItem {

	// item title
	private String title;
	// item icon
	private Drawable icon;

	public PopupItem() {
  }

	// -------------------------------------
	// Accessors
	// -------------------------------------
	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final Drawable getIcon() {
		return icon;
	}

}
