/*
 * Event typed MISSED_CALL_NOTIFICATION_CLICKED, with no data entries added by its constructor.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class MissedCallNotificationClickedEvent extends AnalyticEvent {
	public MissedCallNotificationClickedEvent() {
		setEventType(AnalyticEventEnum.MISSED_CALL_NOTIFICATION_CLICKED);
	}
}
