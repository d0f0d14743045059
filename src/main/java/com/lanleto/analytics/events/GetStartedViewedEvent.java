/*
 * Event typed GET_STARTED_VIEWED that stores the origin, the previous-click count and the last
 * page viewed as decimal strings (page 3 becomes "3"), and the skipped boolean through putFlag.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class GetStartedViewedEvent extends AnalyticEvent {

	public GetStartedViewedEvent(int lastPageViewed, String origin, int previousClicked, boolean wasSkipped) {
		setEventType(AnalyticEventEnum.GET_STARTED_VIEWED);
		putData("ORIGIN", origin);
		putData("previous_clicked", String.valueOf(previousClicked));
		putFlag("skipped", wasSkipped);
		putData("last_page_viewed", String.valueOf(lastPageViewed));
	}
}
