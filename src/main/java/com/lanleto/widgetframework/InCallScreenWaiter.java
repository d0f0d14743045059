package com.lanleto.widgetframework;

import android.app.ActivityManager;
import android.text.TextUtils;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

import java.util.List;

/**
 * Waits briefly for the native in-call screen to reach the front, then starts the call service
 * through CallServiceStarter.
 */
final class InCallScreenWaiter implements Runnable
{
  final CallService service;
  
  private final ActivityManager jActivityManager;
  private final boolean jIsIncomingCall;
  private final String jNumer;
  private final String jNickname;
  private final long jStartTime;



  InCallScreenWaiter(CallService callService, ActivityManager activityManager, boolean shouldShow, String number, String displayName, long startTime)
  {
    this.service = callService;
    this.jActivityManager = activityManager;
    this.jIsIncomingCall = shouldShow;
    this.jNumer = number;
    this.jNickname = displayName;
    this.jStartTime = startTime;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    // poll up to four times for the native in-call screen to reach the front
    for(int x = 0; x < 4; x++)
    {
      // Only the top activity of the most recent task is checked. A class name containing
      // "InCallScreen" ends the wait early; an empty task list counts as a miss.
      List<ActivityManager.RunningTaskInfo> tasks = jActivityManager.getRunningTasks(1);
      String className = tasks.isEmpty() ? null : tasks.get(0).topActivity.getClassName();

      if(!TextUtils.isEmpty(className) && className.contains("InCallScreen"))
      {
        DebugLog.logDebug(this, "CallService's Got native incall on " + x + " try, breaking");

        break;
      }

      // Each miss costs 250 ms, so the wait lasts about one second at most (4 × 250 ms).
      // Interrupts are swallowed and the loop goes on.
      try
      {
        Thread.sleep(250L);
      }
      catch(Exception ex)
      {}

      if(x == 3)
      {
        DebugLog.logDebug(this, "CallService's Last Top running Activity is " + className);
      }
    }

    // The start action is posted whether or not the in-call screen was found.
    AppManager.post(new CallServiceStarter(this, jIsIncomingCall, jNumer, jNickname, jStartTime));
  }
}
