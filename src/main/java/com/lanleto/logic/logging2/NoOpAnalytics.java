/*
 * Default analytics handler that drops every forwarded event and does nothing on flush.
 */
package com.lanleto.logic.logging2;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.events.EventHandler;

final class NoOpAnalytics implements EventHandler {
   NoOpAnalytics() {
   }

   @Override
   public final void forward(AnalyticEvent event) {
   }

   @Override
   public final void flush() {
   }
}
