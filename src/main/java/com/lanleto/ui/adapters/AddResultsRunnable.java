/*
 * Runs MainScreenAdapter.addResults for one batch of contacts. LoadCursorRunnable hands it to
 * AppManager.runInBackground so the insert stays off the posting thread.
 */
package com.lanleto.ui.adapters;

import com.lanleto.DTO.DTOContact;

final class AddResultsRunnable implements Runnable {
	final MainScreenAdapter adapter;
	private final DTOContact[] contacts;

	AddResultsRunnable(MainScreenAdapter adapter, DTOContact[] contacts) {
		this.adapter = adapter;
		this.contacts = contacts;
	}

	@Override
	public final void run() {
		adapter.addResults(contacts);
	}
}
