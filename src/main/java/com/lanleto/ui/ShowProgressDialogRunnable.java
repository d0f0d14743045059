/*
 * Replaces UIManager's progress dialog with a new one that has the stored title and message, then
 * shows it. Any dialog already held is dismissed first, so repeated runs do not stack dialogs.
 */
package com.lanleto.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class ShowProgressDialogRunnable implements Runnable
{
	final UIManager dialer;
	ShowProgressDialogRunnable(UIManager dialer, Context context, String title, String message)
	{
		this.dialer = dialer;
		this.context = context;
		this.title = title;
		this.message = message;
		// Fixed to false, so the back key cannot close the dialog and it stays up until something
		// dismisses it.
		this.cancelable = false;
	}
	
	private final Context context;
	private final String title;
	private final String message;
	private final boolean cancelable;

	@Override
	public final void run()
	{
		// Dismissing before replacing the field keeps the old dialog reachable; once the field is
		// overwritten, the old dialog can no longer be closed through it.
		dialer.dismissProgress();
		// Stored on UIManager rather than locally, so the dialog outlives this runnable.
		dialer.progressDialog = new ProgressDialog(context);
	
		dialer.progressDialog.setTitle(title);
		dialer.progressDialog.setMessage(message);
		dialer.progressDialog.setCancelable(cancelable);
		if (cancelable)
		{
			dialer.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringCache.get(StringKey.DIALOGCANCEL), new ProgressCancelListener(this));
		}
		dialer.progressDialog.show();
	}
}
