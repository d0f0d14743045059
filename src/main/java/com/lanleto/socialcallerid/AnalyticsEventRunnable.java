/*
 * Runnable that forwards one analytics event to the AnalyticsManager singleton when run; trackCall
 * posts it to UtilThread.
 */
package com.lanleto.socialcallerid;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticsManager;

final class AnalyticsEventRunnable implements Runnable {

	AnalyticsEventRunnable(final IncomingOutgoingCallsReciever rs, final AnalyticEvent aEvent) {
		this.aOwner = rs;
		this.event = aEvent;
	}

	@Override
	public final void run() {
		AnalyticsManager.getInstance()
				.forward(this.event);
	}
	
	final IncomingOutgoingCallsReciever aOwner;
	private final AnalyticEvent event;
}
