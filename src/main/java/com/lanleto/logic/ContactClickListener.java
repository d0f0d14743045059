/*
 * Dialog click handler that opens the full-details view for the contact captured at construction,
 * whichever button was pressed, by calling the static ContactActionHandler.openFullDetails.
 */
package com.lanleto.logic;

import android.content.DialogInterface;

import com.lanleto.DTO.DTOContact;

final class ContactClickListener implements DialogInterface.OnClickListener {

	final ContactActionHandler outer;
	private final DTOContact contact;
	
	ContactClickListener(ContactActionHandler outer, DTOContact contact) {
		this.outer = outer;
		this.contact = contact;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContactActionHandler.openFullDetails(contact);
	}
}
