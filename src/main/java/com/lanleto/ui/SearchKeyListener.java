/*
 * Dialog key listener that consumes only the search key, returning true for both its down and up
 * events; every other key returns false and reaches the dialog's normal handling.
 */
package com.lanleto.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {

	SearchKeyListener(UIManager uimanager) {
		owner = uimanager;
	}

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int code,
			KeyEvent keyEvent) {
		return code == KeyEvent.KEYCODE_SEARCH;
	}

	final UIManager owner;

}
