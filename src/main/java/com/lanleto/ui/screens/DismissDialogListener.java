/*
 * Dialog button handler that only dismisses the dialog, for any button; the GetStartedActivity it
 * keeps is not consulted.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final GetStartedActivity activity;
	
	DismissDialogListener(GetStartedActivity getStartedActivity)
	{
		activity	=	getStartedActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
