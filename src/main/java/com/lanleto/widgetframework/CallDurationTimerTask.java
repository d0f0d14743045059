package com.lanleto.widgetframework;

import java.util.TimerTask;

import com.lanleto.util.AppManager;
import com.lanleto.util.CalendarUtils;

/**
 * Counts elapsed call time. Each run posts the current value and then adds one second, so the
 * first text posted is 00:00:00.
 */
final class CallDurationTimerTask extends TimerTask
{
  final CallService service;
  
  int seconds = 0;
  int minutes = 0;
  int hours = 0;


  CallDurationTimerTask(CallService callService)
  {
    this.service = callService;
  }


  /* (non-Javadoc)
   * @see java.util.TimerTask#run()
   */
  @Override
  public final void run()
  {
    // Example: the 3726th run posts 01:02:05, because 3725 seconds make 1 h 2 min 5 s.
    final String duration = String.format("%s:%s:%s", 
                                          CalendarUtils.padTwoDigits(hours), 
                                          CalendarUtils.padTwoDigits(minutes), 
                                          CalendarUtils.padTwoDigits(seconds));
    
    AppManager.post(new CallDurationUpdater(this, duration));

    // add one second
    seconds++ ;
    
    if(seconds >= 60)
    {
      // a minute has passed, reset and up minutes
      seconds = 0;
      minutes++;
    }

    // Hours never reset and have no upper limit.
    if(minutes >= 60)
    {
      // an hour has passed, reset and up hours
      minutes = 0;
      hours++;
    }
  }
}
