/*
 * Stores the contact id given when the e-mail was shown. On each click it asks the shared
 * ContactActionHandler for the e-mail action on that id from the full-details source.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

/**
 * Triggers the e-mail contact action when the e-mail text is clicked.
 */

final class ContactEmailClickListener implements View.OnClickListener {
	final ContactDetailsListener owner;
	private final int contactHash;

	ContactEmailClickListener(ContactDetailsListener contactDetailsListener,
			int hashCode) {
		this.owner = contactDetailsListener;
		this.contactHash = hashCode;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored, so any view this listener is set on triggers the same
		// e-mail action.
		ContactActionHandler.getInstance().actOnContactId(
				ContactSource.FULLDETAILS, contactHash, ContactAction.EMAIL,
				true);
	}
}
