/*
 * A contract for analytics sinks: events are passed in one at a time through forward, and flush is
 * a separate call.
 */
package com.lanleto.shared.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;

public interface EventHandler {

	public void forward(final AnalyticEvent ae);

	public void flush();
}
