/*
 * Dialog button handler that logs the chosen network out through MissedCallNotifier, marks it
 * logged out on the get-started screen with updateLoginState(network, false), then dismisses the
 * dialog. The button index is not checked.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class SocialNetworkDialogListener implements DialogInterface.OnClickListener
{
	final GetStartedActivity activity;
	
	private final SocialNetworkEnum network;
	
	SocialNetworkDialogListener(GetStartedActivity getStartedActivity, SocialNetworkEnum socialNetworkEnum)
	{
		activity	=	getStartedActivity;
		network		= socialNetworkEnum;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		MissedCallNotifier.getInstance().logout(network);
		
		activity.updateLoginState(network, false);
		
		dialog.dismiss();
	}
}
