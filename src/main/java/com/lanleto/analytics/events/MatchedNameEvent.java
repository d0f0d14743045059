/*
 * Event typed MATCHED_NAME that stores the name source's toString text under "source"; the data is
 * put before the type is set.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.social.datatypes.NameSourceEnum;

public final class MatchedNameEvent extends AnalyticEvent {
	public MatchedNameEvent(NameSourceEnum source) {
		putData("source", source.toString());
		setEventType(AnalyticEventEnum.MATCHED_NAME);
	}
}
