/*
 * Retry button handler that reopens the download url given at construction through
 * AppManager.openDownloadUrl, without dismissing the dialog.
 */
package com.lanleto.logic;

import android.content.DialogInterface;

final class UpdateRetryListener implements DialogInterface.OnClickListener {
	final AppManager appManager;
	private final String url;
	
	UpdateRetryListener(AppManager appManager, final String url) {
		this.appManager = appManager;
		this.url = url;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		AppManager.openDownloadUrl(url);
	}
}
