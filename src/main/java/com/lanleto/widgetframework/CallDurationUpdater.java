/*
 * Delivers one formatted duration string, with " min" appended, to the call screen when run. The
 * listener comes from the service's callScreenRef, and nothing happens when get returns null.
 */
package com.lanleto.widgetframework;

import java.util.Locale;

final class CallDurationUpdater implements Runnable
{
  final CallDurationTimerTask timer;
  
  private final String duration;
  
  
  
  CallDurationUpdater(CallDurationTimerTask timerTask, String duration)
  {
    this.timer = timerTask;
    this.duration = duration;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    CallDurationListener listener = timer.service.callScreenRef.get();
    
    if(listener != null)
    {
      // send to call screen if it is alive
      listener.showDuration(String.format(Locale.ENGLISH, "%s %s", duration, "min"));
    }
  }
}
