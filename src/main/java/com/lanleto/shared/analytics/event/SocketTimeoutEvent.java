/*
 * Defines an analytics event for a socket timeout: the constructor sets its event type and stores
 * the origin and the time, with the time converted to text.
 */
package com.lanleto.shared.analytics.event;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class SocketTimeoutEvent extends AnalyticEvent {

	public SocketTimeoutEvent(String origin, long time) {
		setEventType(AnalyticEventEnum.ON_SOCKETIMEOUT);
		
		putData("ORIGIN", origin);
		putData("time", String.valueOf(time));
	}	
}
