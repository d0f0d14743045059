/*
 * Event typed ACTION_CALLER_ID_DISMISSED, with no data entries added by its constructor.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class CallerIdDismissedEvent extends AnalyticEvent {

	public CallerIdDismissedEvent(){
		setEventType(AnalyticEventEnum.ACTION_CALLER_ID_DISMISSED);
	}

}
