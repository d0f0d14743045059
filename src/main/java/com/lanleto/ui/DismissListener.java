package com.lanleto.ui;

import android.content.DialogInterface;

/**
 * Clears the manager's dialog flag when a dialog is dismissed.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
	/**
	 * The enclosing UIManager.
	 */
	final UIManager owner;

	/**
	 * @param manager
	 */
	DismissListener(final UIManager manager) {
		this.owner = manager;
	}

	/**
	 * Runs on every dismissal, including cancel, so dialogShowing is cleared however the dialog
	 * closes.
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		owner.dialogShowing = false;
	}

}
