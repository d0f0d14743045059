/*
 * Holds the contact id captured when the address was shown, and one instance is set on both the
 * address text and the map image, so either click acts on that same id.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

/**
 * Triggers the map contact action when the address or its map is clicked.
 */
final class AddressClickListener implements View.OnClickListener {
	final AddressListener owner;
	
	private final int contactHash;

	AddressClickListener(AddressListener addressListener, int hashCode) {
		this.owner=addressListener;
		this.contactHash = hashCode;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is not used; only the stored id and the map action reach the shared
		// handler.
		ContactActionHandler.getInstance().actOnContactId(
				ContactSource.FULLDETAILS, contactHash, ContactAction.MAP, true);
	}
}
