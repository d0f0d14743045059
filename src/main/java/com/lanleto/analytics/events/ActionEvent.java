/*
 * Wraps a caller-chosen event type with no data; the private no-argument constructor forces
 * outside callers to name a type.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class ActionEvent extends AnalyticEvent {
	private ActionEvent(){}
	
	public ActionEvent(AnalyticEventEnum event){
		this();
		setEventType(event);
	}
}
