/*
 * Looks up a contact row's name by id, then posts a ResolvedCallTask through AppManager.post so
 * that queueNumberLookup runs with that name. The ContactSource passes through unchanged.
 */
package com.lanleto.logic;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class ResolveNameTask implements Runnable {

	final ContactActionHandler outer;
	private final int contactId;
	private final ContactSource type;
	
	ResolveNameTask(ContactActionHandler outer, int contactId, ContactSource type) {
		this.outer = outer;
		this.contactId = contactId;
		this.type = type;
	}

	@Override
	public final void run() {
		String name = ContactsManager.getInstance().getContactRow(contactId).getName();
		AppManager.post(new ResolvedCallTask(this, name, type));
	}
}
