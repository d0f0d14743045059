/*
 * Resolves a phone number to a contact, then queues ShowDetailsResultTask in the background to
 * open its full details.
 */
package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class ShowDetailsTask implements Runnable {

	final ContactActionHandler outer;
	private final String phoneNumber;
	private final ContactSource type;
	
	ShowDetailsTask(ContactActionHandler outer, final String phoneNumber, ContactSource type) {
		this.outer = outer;
		this.phoneNumber = phoneNumber;
		this.type = type;
		
	}

	@Override
	public final void run() {
        // An id of -1 means no contact matches the number as an external id, so the number is
        // loaded as a lookup key; otherwise the contact is fetched by external id, the same lookup
        // DialContactTask does.
        DTOContact contact = (ContactsManager.getInstance().getContactIdByExternalId(phoneNumber) == -1) ? ContactsManager.getInstance()
                        .loadContactByLookupKey(phoneNumber) : ContactsManager.getInstance()
                        .getContactByExternalId(phoneNumber);
        
		AppManager.runInBackground(new ShowDetailsResultTask(this, type, contact));
	}
}
