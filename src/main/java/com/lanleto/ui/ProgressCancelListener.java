/*
 * Negative-button handler for the progress dialog: it reaches UIManager through the runnable that
 * built the dialog, closes the progress dialog, then marks the app manager as resolving.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnClickListener
{
	final ShowProgressDialogRunnable parent;
	ProgressCancelListener(ShowProgressDialogRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		parent.dialer.dismissProgress();
		parent.dialer.getAppManager().markResolving();
	}
}
