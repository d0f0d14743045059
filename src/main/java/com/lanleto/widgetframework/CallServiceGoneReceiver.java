/*
 * Makes the call screen active when the service broadcasts that it is going away, but only while
 * that screen is not bound to the service.
 */
package com.lanleto.widgetframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanleto.logic.logging.DebugLog;

final class CallServiceGoneReceiver extends BroadcastReceiver{
	final CallScreen screen;
	
	CallServiceGoneReceiver(CallScreen screen) {
		this.screen = screen;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
   	 	DebugLog.logDebug(this, "mEmergencyBroadcastReciever onReceive");
   	 	 if (!this.screen.serviceBound && intent != null && intent.getAction() != null) {
			 if (intent.getAction().equals("com.lanleto.callmyname.CALLSERVICEGONE")) {
				 this.screen.setActive(true);
			 }
   	 	 }
    }

}
