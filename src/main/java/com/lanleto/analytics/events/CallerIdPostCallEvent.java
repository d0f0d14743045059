/*
 * Call event for the post-call stage: the direction and action go to the CallAnalyticsEvent
 * constructor, and this subclass returns CALLERID_POSTCALL_ACTION from the getCallEventType hook.
 */
package com.lanleto.analytics.events;

import com.lanleto.analytics.call.CallAction;
import com.lanleto.analytics.call.CallAnalyticsEvent;
import com.lanleto.analytics.call.CallDirection;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class CallerIdPostCallEvent extends CallAnalyticsEvent {

	public CallerIdPostCallEvent( CallDirection direction, CallAction action) {
		super(direction, action);
	}

	@Override
	protected final AnalyticEventEnum getCallEventType() {
		return AnalyticEventEnum.CALLERID_POSTCALL_ACTION;
	}

}
