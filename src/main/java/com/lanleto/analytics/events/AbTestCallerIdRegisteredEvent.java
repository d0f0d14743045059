/*
 * Builds an event of type ON_AB_TEST_CALLAERID_REGISTERED that stores the given test group under
 * the key "group".
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class AbTestCallerIdRegisteredEvent extends AnalyticEvent {
	public AbTestCallerIdRegisteredEvent(String testGroup){
		setEventType(AnalyticEventEnum.ON_AB_TEST_CALLAERID_REGISTERED);
		putData("group", testGroup);
	}
}
