/*
 * Dialog key listener that consumes the search key by returning true, so the dialog's default
 * handling skips it, and lets every other key through by returning false.
 */
package com.lanleto.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
	final AppManager appManager;
	
	SearchKeyListener(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		}
		return result;
	}
}
