/*
 * Installs a freshly queried suggestions cursor in MainScreenAdapter's list after
 * NotifyAutocompleteRunnable has deleted the old autocomplete contacts, then hands any new
 * contacts on for insertion.
 */
package com.lanleto.ui.adapters;

import android.database.Cursor;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

final class LoadCursorRunnable implements Runnable {
	final NotifyAutocompleteRunnable parent;
	private final Cursor cursor;
	private final DTOContact[] contacts;

	LoadCursorRunnable(NotifyAutocompleteRunnable parent, Cursor cursor, DTOContact[] contacts) {
		this.parent = parent;
		this.cursor = cursor;
		this.contacts = contacts;
	}

	@Override
	public final void run() {
		DebugLog.logDebug(parent.adapter, "CATCAT: ONNEWEMPTYSUGGESTIONSCURSOR:  IN: " +" this: "+parent.adapter);
		parent.adapter.contacts.setSuggestionsCursor(cursor);
		// itemCount is updated before notifying so getCount matches the new cursor when the list
		// redraws.
		parent.adapter.itemCount = parent.adapter.contacts.getCount();
		parent.adapter.notifyDataSetChanged();
		// A null or empty array, as clear passes, ends the cycle here with only the requeried
		// suggestions. Otherwise AddResultsRunnable runs addResults in the background.
		if (contacts != null && contacts.length > 0) {
			AppManager.runInBackground(new AddResultsRunnable(parent.adapter,contacts));
		}
		DebugLog.logDebug(parent.adapter, "CATCAT: ONNEWEMPTYSUGGESTIONSCURSOR: OUT: " +" this: "+parent.adapter);
		
	}
}
