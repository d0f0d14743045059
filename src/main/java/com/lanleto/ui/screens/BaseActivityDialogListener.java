/*
 * Dialog button handler that quits the whole application through UIManager.exitApp, whatever
 * button was pressed; the stored BaseActivity plays no part in the click.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class BaseActivityDialogListener implements DialogInterface.OnClickListener 
{
	final BaseActivity baseActivity;
	
	BaseActivityDialogListener(BaseActivity baseActivity) 
	{
		this.baseActivity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		UIManager.getInstance().exitApp();
	}
}
