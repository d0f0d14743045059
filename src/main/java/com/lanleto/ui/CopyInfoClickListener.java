/*
 * Dialog button handler that copies the contact info lines to the clipboard as one text, confirms
 * with a long toast, then shows the same lines again in a list dialog.
 */
package com.lanleto.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

final class CopyInfoClickListener implements DialogInterface.OnClickListener
{
	final UIManager dialer;
	
	/**
	 * This is the contact info to copy over
	 */
	private final String[] infoLines;
	
	CopyInfoClickListener(UIManager dialer, String[] infoLines)
	{
		this.dialer = dialer;
		this.infoLines = infoLines;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id)
	{
		ClipboardManager clipboardManager = (ClipboardManager) dialer.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// joinLines merges the array into the single string the clipboard holds.
		clipboardManager.setText(UIManager.joinLines(infoLines));
		Toast.makeText(dialer.getContext(), "Value copied to clipboard", Toast.LENGTH_LONG).show();			
		// The same array becomes the list dialog's contents, under a fixed title and with a null
		// third argument.
		dialer.showListDialog("Dialer Information", infoLines, null);
	}
}
