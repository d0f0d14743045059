/*
 * Event typed ACTION_CALLER_ID_DISPLAYED that stores the ring time as a decimal string and the
 * call direction's name in lower case.
 */
package com.lanleto.analytics.events;

import com.lanleto.logic.CallDirection;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class CallerIdDisplayedEvent extends AnalyticEvent {
	public CallerIdDisplayedEvent(int ring_time,CallDirection direction){
		setEventType(AnalyticEventEnum.ACTION_CALLER_ID_DISPLAYED);
		putData("ring_time", "" + ring_time);
		// Lower-casing means a direction constant named OUTGOING would be stored as "outgoing".
		putData("call_direction", direction.name().toLowerCase());
	}
}
