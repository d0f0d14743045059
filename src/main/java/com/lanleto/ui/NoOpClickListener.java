/*
 * Dialog button handler with an empty onClick, for buttons that need a listener but no action of
 * their own.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
	final UIManager dialer;
	NoOpClickListener(UIManager dialer)
	{
		this.dialer = dialer;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		//Do nothing on purpose
	}
}
