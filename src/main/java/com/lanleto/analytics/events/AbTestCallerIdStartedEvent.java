/*
 * Builds an event of type ON_AB_TEST_CALLERID_STARTED that stores the given test group under the
 * key "group".
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class AbTestCallerIdStartedEvent extends AnalyticEvent {
	public AbTestCallerIdStartedEvent(String testGroup){
		setEventType(AnalyticEventEnum.ON_AB_TEST_CALLERID_STARTED);
		putData("group", testGroup);
	}
}
