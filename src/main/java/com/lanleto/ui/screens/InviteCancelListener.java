/*
 * Closes the invite screen on any click, without setting a result or sending invites.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class InviteCancelListener implements View.OnClickListener
{
	final InviteActivity activity;
	
	InviteCancelListener(InviteActivity inviteActivity)
	{
		activity	=	inviteActivity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
}
