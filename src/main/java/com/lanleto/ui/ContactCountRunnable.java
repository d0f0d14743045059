/*
 * Counts favorite contacts and device contacts from the ContactsManager singleton, then hands both
 * numbers to ContactsLoadedAnalyticsRunnable through AppManager.post for reporting.
 */
package com.lanleto.ui;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class ContactCountRunnable implements Runnable
{
	final UIManager dialer;
	ContactCountRunnable(UIManager dialer)
	{
		this.dialer = dialer;
	}
	
	@Override
	public final void run()
	{
		int favCount = ContactsManager.getInstance().countFavorites();
		int contactCount = ContactsManager.getInstance().countDeviceContacts();
		
		// The device contact count is passed before the favorite count, matching the order of the
		// analytics runnable's constructor parameters.
		AppManager.post(new ContactsLoadedAnalyticsRunnable(this, contactCount, favCount));
	}
}
