/*
 * Event typed ACTION_INVITE_SELECTED that stores the given contact count as a decimal string, for
 * example 5 as "5".
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class InviteSelectedEvent extends AnalyticEvent {

	public InviteSelectedEvent(int contactCount) {
		setEventType(AnalyticEventEnum.ACTION_INVITE_SELECTED);
		putData("contact_count", String.valueOf(contactCount));
	}

}
