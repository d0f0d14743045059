/*
 * Dismisses the dialog on any button press; the panel uses it for the progress dialog's cancel
 * button.
 */
package com.lanleto.widgetframework;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final SocialWidgetPanel owner;
	
	DismissDialogListener(SocialWidgetPanel panel)
	{
		owner = panel;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
