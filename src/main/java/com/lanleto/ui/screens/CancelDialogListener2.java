/*
 * Dialog button listener that cancels the dialog it belongs to; it keeps the favorites activity
 * but never uses it.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	final FavoritesActivity activity;
	
	CancelDialogListener2(FavoritesActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
