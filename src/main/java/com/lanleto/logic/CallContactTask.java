/*
 * Runnable that hands one contact to the shared ContactActionHandler, choosing SMARTCALL when the
 * source is DIALER and CALL for every other source.
 */
package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;

final class CallContactTask implements Runnable {

	final DialContactTask outer;
	private final ContactSource type;
	private final DTOContact contact;
	
	CallContactTask(DialContactTask outer, ContactSource type, DTOContact contact) {
		this.outer = outer;
		this.type = type;
		this.contact = contact;
	}

	@Override
	public final void run() {
		ContactActionHandler.getInstance().actOnContact(type, contact, type == ContactSource.DIALER ? ContactAction.SMARTCALL : ContactAction.CALL);
	}
}
