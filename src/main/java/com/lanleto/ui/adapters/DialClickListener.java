/*
 * Starts a name lookup for a main-screen contact when its row's button panel is clicked, passing
 * the contact's external id to ContactActionHandler with the DIALER source.
 */
package com.lanleto.ui.adapters;

import android.view.View;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactSource;
import com.lanleto.logic.ContactActionHandler;

final class DialClickListener implements View.OnClickListener {
	final MainScreenAdapter adapter;
	private final DTOContact contact;

	DialClickListener(MainScreenAdapter adapter, DTOContact contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	@Override
	public final void onClick(View v) {
		ContactActionHandler.getInstance().queueNameLookup(contact.getExternalId(), ContactSource.DIALER);
	}
}
