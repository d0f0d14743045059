/*
 * Dialog button handler that cancels the clicked dialog, so the dialog's cancel listener, if any,
 * also runs.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final UIManager dialer;

	CancelClickListener(UIManager dialer)
	{
		this.dialer = dialer;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		dialog.cancel();
	}
}
