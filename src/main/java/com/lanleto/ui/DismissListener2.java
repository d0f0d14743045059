/*
 * Dialog dismiss listener that clears the owning UIManager's deploymentChanged flag each time the
 * dialog closes, whatever the reason for the dismissal.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

final class DismissListener2 implements DialogInterface.OnDismissListener {
	DismissListener2(UIManager uimanager) {
		owner = uimanager;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		owner.deploymentChanged = false;
	}

	final UIManager owner;

}
