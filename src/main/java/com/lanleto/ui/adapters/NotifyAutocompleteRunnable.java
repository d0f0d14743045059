/*
 * Performs the first background step of an autocomplete update for MainScreenAdapter. Under the
 * adapter's lock, which addResults also takes, it deletes the stored autocomplete contacts and
 * queries the suggestions cursor without them. It then posts LoadCursorRunnable to install that
 * cursor and pass the new contacts on.
 */
package com.lanleto.ui.adapters;

import android.database.Cursor;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

final class NotifyAutocompleteRunnable implements Runnable {
	final MainScreenAdapter adapter;
	private final DTOContact[] contacts;

	NotifyAutocompleteRunnable(MainScreenAdapter adapter, DTOContact[] contacts) {
		this.adapter = adapter;
		this.contacts = contacts;
	}

	@Override
	public final void run() {
		synchronized (adapter) {
			DebugLog.logDebug(this, "CATCAT: NOTIFYAUTOCOMPLETE-RUN: IN: " +" this: "+this);
			ContactsManager.getInstance().deleteAutocompleteContacts();
			final Cursor c = adapter.contacts.querySuggestionsCursor();
			AppManager.post(new LoadCursorRunnable(this,c,contacts));
			DebugLog.logDebug(this, "CATCAT: NOTIFYAUTOCOMPLETE-RUN: OUT: " +" this: "+this);
		}
	}
}
