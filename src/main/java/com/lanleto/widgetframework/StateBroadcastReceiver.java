/*
 * Turns the string state extra of a received broadcast into numeric codes for the service:
 * off-hook to 2, idle to 0 and ringing to 1, matching TelephonyManager's CALL_STATE values. Any
 * other value is only logged.
 */
package com.lanleto.widgetframework;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanleto.logic.logging.DebugLog;

final class StateBroadcastReceiver extends android.content.BroadcastReceiver
{
  final CallService service;



  StateBroadcastReceiver(CallService service)
  {
    this.service = service;
  }



  /* (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String key = intent.getStringExtra("state");

    if(key.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
    {
      service.onCallStateChanged(2);
    }
    else if(key.equals(TelephonyManager.EXTRA_STATE_IDLE))
    {
      service.onCallStateChanged(0);
    }
    else if(key.equals(TelephonyManager.EXTRA_STATE_RINGING))
    {
      service.onCallStateChanged(1);
    }
    
    DebugLog.logDebug(this, "mStateBroadcastReceiver recieved something");
  }
}
