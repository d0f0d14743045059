/*
 * Call event for the in-call stage: the direction and action go to the CallAnalyticsEvent
 * constructor, and this subclass returns CALLERID_INCALL_ACTION from the getCallEventType hook.
 */
package com.lanleto.analytics.events;

import com.lanleto.analytics.call.CallAction;
import com.lanleto.analytics.call.CallAnalyticsEvent;
import com.lanleto.analytics.call.CallDirection;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class CallerIdInCallEvent extends CallAnalyticsEvent {

	public CallerIdInCallEvent(CallDirection direction, CallAction action) {
		super(direction, action);
	}

	@Override
	protected final AnalyticEventEnum getCallEventType() {
		return AnalyticEventEnum.CALLERID_INCALL_ACTION;
	}


}
