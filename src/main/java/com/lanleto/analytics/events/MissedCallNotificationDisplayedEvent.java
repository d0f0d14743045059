/*
 * Event typed MISSED_CALL_NOTIFICATION_DISPLAYED, with no data entries added by its constructor.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class MissedCallNotificationDisplayedEvent extends AnalyticEvent {
	public MissedCallNotificationDisplayedEvent() {
		setEventType(AnalyticEventEnum.MISSED_CALL_NOTIFICATION_DISPLAYED);
	}
}
