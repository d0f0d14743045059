/*
 * Dialog button handler that closes the clicked dialog with dismiss rather than cancel, so no
 * cancel listener is triggered.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final UIManager dialer;
	
	DismissClickListener(UIManager dialer)
	{
		this.dialer = dialer;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		dialog.dismiss();
	}
}
