/*
 * Runnable that asks the ContactActionHandler singleton to show full details for the contact and
 * source given at construction; ShowDetailsTask queues it once the contact is loaded.
 */
package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;

final class ShowDetailsResultTask implements Runnable {
	final ShowDetailsTask outer;
	private final ContactSource type;
	private final DTOContact contact;
	
	ShowDetailsResultTask(ShowDetailsTask showDetailsTask, ContactSource type, DTOContact contact) {
		this.outer = showDetailsTask;
		this.type = type;
		this.contact = contact;
	}

	@Override
	public final void run() {
		ContactActionHandler.getInstance().actOnContact(type, contact, ContactAction.FULL_DETAILS);
	}
}
