/*
 * Receives the index of the popup menu item the user clicked.
 */
package com.lanleto.ui.b;

public interface OnItemSelectedListener {

	public abstract void onItemSelected(final int pos);
}
