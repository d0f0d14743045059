/*
 * Dialog click handler that, for any button pressed, cancels the dialog and then asks the
 * UIManager singleton to exit the app.
 */
package com.lanleto.logic;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final AppManager appManager;
	
	CancelClickListener(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		UIManager.getInstance().exitApp();
	}
}
