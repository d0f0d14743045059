/*
 * Event typed ACTION_STAR_CONTACT, with no data entries added by its constructor.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class StarContactEvent extends AnalyticEvent {
	public StarContactEvent() {
		setEventType(AnalyticEventEnum.ACTION_STAR_CONTACT);
	}
}
