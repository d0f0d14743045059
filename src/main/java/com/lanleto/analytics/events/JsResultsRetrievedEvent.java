/*
 * Event typed JS_RESULTS_RETREIVED that stores the provider's enum name under "source",
 * connectionTime as a string under "results", and the fixed origin "autocomplete".
 */
package com.lanleto.analytics.events;

import com.lanleto.logic.externalsources.types.Provider;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class JsResultsRetrievedEvent extends AnalyticEvent{

	public JsResultsRetrievedEvent(Provider provider, int connectionTime) {
		setEventType(AnalyticEventEnum.JS_RESULTS_RETREIVED);
		putData("source", provider.name());
		putData("results", "" + connectionTime);
		putData("origin", "autocomplete");
	}

}
