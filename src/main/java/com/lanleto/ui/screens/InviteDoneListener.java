/*
 * Sends invites when the done button is pressed, using one channel per click. SMS contacts take
 * priority over email contacts. Only when both lists are empty but some contacts lack details does
 * the screen close, with inviteSent set first.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.notifications.NotificationController;

final class InviteDoneListener implements View.OnClickListener
{
	final InviteActivity activity;
	
	InviteDoneListener(InviteActivity inviteActivity)
	{
		activity	=	inviteActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Example: 2 SMS and 3 email contacts log and launch only the SMS intent, with request
		// code 9002; email uses 9001. If all three lists are empty, the click does nothing.
		if (activity.smsContacts.size()>0)
		{
			InviteActivity.logInviteSms(activity.smsContacts.size());
			NotificationController.getInstance().addTag(NotificationController.INVITE_EVENT);
			activity.startActivityForResult(InviteActivity.buildSmsIntent(activity), 9002);
		} else
			if (activity.emailContacts.size()>0)
			{
				activity.logInviteMail(activity.emailContacts.size());
				NotificationController.getInstance().addTag(NotificationController.INVITE_EVENT);
				activity.startActivityForResult(activity.buildEmailIntent(), 9001);
				
			} else
			{
				if (activity.smsContacts.size() == 0 && activity.emailContacts.size() == 0 && activity.contactsWithoutDetails.size()>0)
				{
					activity.inviteSent = true;
					activity.finish();
				}
			}
	}
}
