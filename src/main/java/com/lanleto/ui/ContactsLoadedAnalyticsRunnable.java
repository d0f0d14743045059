/*
 * Builds one ACTION_CONTACTS_LOADED analytics event from the two counts captured by
 * ContactCountRunnable and forwards it to the AnalyticsManager singleton when run.
 */
package com.lanleto.ui;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

final class ContactsLoadedAnalyticsRunnable implements Runnable
{
	final ContactCountRunnable parent;
	private final int contactCount;
	private final int favoriteCount;

	ContactsLoadedAnalyticsRunnable(ContactCountRunnable parent, int contactCount, int favoriteCount)
	{
		this.parent = parent;
		this.contactCount = contactCount;
		this.favoriteCount = favoriteCount;
	}
	
	@Override
	public final void run()
	{		
		AnalyticEvent event = new AnalyticEvent();
		event.close();
		event.setEventType(AnalyticEventEnum.ACTION_CONTACTS_LOADED);
		// Counts travel as decimal strings, so 250 contacts becomes "250", while the elapsed time
		// is always sent as the constant "0".
		event.putData("CONTACT_COUNT", String.valueOf(contactCount));
		event.putData("FAV_COUNT", String.valueOf(favoriteCount));
		event.putData("TIME_ELAPSED", "0");
		
		AnalyticsManager.getInstance().forward(event);
	}
}
