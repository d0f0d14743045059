/*
 * Loads the contact for a call off the main thread and hands it to the controller. A stored id
 * selects the contact directly; otherwise the controller's phone number is looked up, with a
 * resolver adapter as fallback. On the main thread the result is stored on the controller, which
 * is started only if its noContact flag is set.
 */
package com.lanleto.widgetframework;

import android.os.AsyncTask;

import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;

final class CacheFetchAsyncTask extends
		AsyncTask<Integer, Void, ResolvableContact> {
	final CallScreenModesController owner;

	@Override
	protected final ResolvableContact doInBackground(Integer... params) {
		
		DebugLog.logDebug(this, "CacheFetchAsyncTask doInBackground start");
        ResolvableContact potential = null;
		// -1 means there is no stored id, so the phone lookup path is taken instead.
		int callId = params[0];
		
		
		if (callId != -1) {
			potential = ContactsManager.getInstance().getContactById(callId);
		}
		else {
			int contactId = ContactsManager.getInstance().getContactIdByPhone(this.owner.phone);

			if (contactId != -1) {
				potential = ContactsManager.getInstance().loadContact(contactId);
			}
			
			// Reached when the phone has no stored contact or loading it returns null; the id path
			// above has no such fallback.
			if (potential == null) {
				potential = new ResolverContactAdapter(this.owner);
			}
			
		}
		DebugLog.logDebug(this, "CacheFetchAsyncTask doInBackground end");
		return potential;
	}

	@Override
	protected final void onPostExecute(ResolvableContact result) {
		this.owner.contact = result;
		// if we're ready to go then do it here
		if (this.owner.noContact) {
				DebugLog.logDebug(this, "Loaded cache info, post execute - start() invoked");
				this.owner.start();
		}
	}

	CacheFetchAsyncTask(CallScreenModesController owner) {
		this.owner = owner;
	}

}
