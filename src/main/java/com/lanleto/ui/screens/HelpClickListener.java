/*
 * Any click on the help screen opens MainActivity, built from the application context, and then
 * finishes the help screen so it does not stay beneath it.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.view.View;

final class HelpClickListener implements View.OnClickListener
{
	final HelpActivity activity;
	
	HelpClickListener(HelpActivity helpActivity)
	{
		activity	=	helpActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(activity.getApplicationContext(),MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
