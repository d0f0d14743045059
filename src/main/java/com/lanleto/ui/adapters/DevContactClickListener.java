/*
 * Click listener for a device contact's call button that queues a name lookup for its stored
 * contact id with the CONTACTS source, leaving the actual action to ContactActionHandler.
 */
package com.lanleto.ui.adapters;

import android.view.View;

import com.lanleto.logic.ContactSource;
import com.lanleto.logic.ContactActionHandler;

final class DevContactClickListener implements View.OnClickListener {

	DevContactClickListener(DevContactsCursorAdapter devcontactscursoradapter,
			String externalIdstring) {
		owner = devcontactscursoradapter;
		contactId = externalIdstring;
	}

	@Override
	public final void onClick(View view) {
		final ContactActionHandler instance = ContactActionHandler.getInstance();
		// The id is fixed at construction, so a recycled row needs a new listener to act on its
		// current contact.
		instance.queueNameLookup(contactId, ContactSource.CONTACTS);
	}

	final DevContactsCursorAdapter owner;

	/** The id. */
	private final String contactId;

}
