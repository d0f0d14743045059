/*
 * Generic event holding just a caller-supplied event type; the private no-argument constructor
 * means outside code must pass a type.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class AnalyticEnumEvent extends AnalyticEvent {
	private AnalyticEnumEvent(){}
	
	public AnalyticEnumEvent(AnalyticEventEnum event){
		this();
		setEventType(event);
	}
}
