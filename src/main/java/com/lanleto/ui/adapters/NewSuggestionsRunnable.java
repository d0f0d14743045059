package com.lanleto.ui.adapters;

import android.database.Cursor;

import com.lanleto.logic.logging.DebugLog;

/**
 * Posted final step that refilters the local rows and installs the cursor containing the inserted
 * suggestions. itemCount is updated before notifying so getCount matches the new cursor.
 */
final class NewSuggestionsRunnable implements Runnable {
	final MainScreenAdapter adapter;
	private final Cursor cursor;

	NewSuggestionsRunnable(MainScreenAdapter adapter, Cursor cursor) {
		this.adapter = adapter;
		this.cursor = cursor;
	}

	@Override
	public final void run() {
		DebugLog.logDebug(adapter, "CATCAT: ONNEWSUGGESTIONSCURSOR:  IN: " +" this: "+adapter);
		adapter.refreshFilter();
		adapter.contacts.setSuggestionsCursor(cursor);
		adapter.itemCount = adapter.contacts.getCount();
		adapter.notifyDataSetChanged();
		DebugLog.logDebug(adapter, "CATCAT: ONNEWSUGGESTIONSCURSOR: OUT: " +" this: "+adapter);
	}
}
