package com.lanleto.logic;

import android.content.DialogInterface;

import com.lanleto.DTO.DTOContact;

/* Handles a choice from a contact's long-click menu
 * and passes the matching action to the contact handler
 */
final class ContactMenuListener implements
		android.content.DialogInterface.OnClickListener {
	final ContactActionHandler owner;
	private final DTOContact contact;

	ContactMenuListener(ContactActionHandler owner, DTOContact contact) {
		this.owner = owner;
		this.contact = contact;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ContactAction action = null;
		// Cases follow the menu order, 0 call through 5 map. Any other index leaves action null,
		// and it is still passed on.
		switch (which) {
		// call
		case 0:
			action = ContactAction.CALL;
			break;

			// sms
		case 1:
			action = ContactAction.SMS;
			break;

			// Compose Email
		case 2:
			action = ContactAction.EMAIL;
			break;

			// go to website
		case 3:
			action = ContactAction.WEB;
			break;

			// full details
		case 4:
			action = ContactAction.FULL_DETAILS;
			break;

			// open maps
		case 5:
			action = ContactAction.MAP;
			break;
		}

		// Every choice is reported with LONGCLICK as its source.
		owner.actOnContact(ContactSource.LONGCLICK, contact, action);
	}
}
