/*
 * Saves a contact to the contacts store in the background and passes the resulting id to the
 * controller through setCallId on the main thread.
 */
package com.lanleto.widgetframework;

import android.os.AsyncTask;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.contacts.ContactsManager;

final class CacheStoreAsyncTask extends AsyncTask<ResolvableContact, Void, Integer> {
	final CallScreenModesController owner;

	@Override
	protected final Integer doInBackground(ResolvableContact... contacts) {
		
		// Stays -1 when the argument is null or not a DTOContact, so the controller then receives
		// -1.
		int id = -1;
		
		if (contacts[0] != null && contacts[0] instanceof DTOContact) {
			DTOContact contact = (DTOContact) contacts[0];
			id = ContactsManager.getInstance().saveContact(-1, contact);
		}
		
		return Integer.valueOf(id);
	}

	@Override
	protected final void onPostExecute(Integer callId) {
		this.owner.setCallId(callId.intValue());
	}

	CacheStoreAsyncTask(CallScreenModesController owner) {
		this.owner = owner;
	}
}
