/*
 * Runnable that, when run, forwards one OnCallEvent for the captured call id with
 * CallDirection.WAITING to AnalyticsManager.
 */
package com.lanleto.widgetframework;

import com.lanleto.analytics.events.OnCallEvent;
import com.lanleto.logic.CallDirection;
import com.lanleto.shared.analytics.AnalyticsManager;

final class WaitingAnalyticsTask implements Runnable
{
  final CallService service;
  
  private final String jId;
 



  WaitingAnalyticsTask(CallService callService, String callId)
  {
	  this.service = callService;
    jId = callId;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    AnalyticsManager.getInstance().forward(new OnCallEvent(jId, CallDirection.WAITING));
  }
}
