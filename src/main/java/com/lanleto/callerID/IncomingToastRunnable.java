/*
 * Runs on the Call's thread while an incoming call keeps ringing. Every 3.4 s it sends a message
 * with what 12, and CallMessageHandler answers each one by showing the toast again. The loop stops
 * once the call leaves the ringing state, the telephony manager is gone, or the thread is
 * interrupted.
 */
package com.lanleto.callerID;

import android.os.Message;
import android.telephony.TelephonyManager;

import com.lanleto.logic.logging.DebugLog;

final class IncomingToastRunnable implements Runnable {
	final Call call;

	IncomingToastRunnable( Call owner ) {
		call = owner;
	}
	
	@Override
	public final void run() {
			while (call.telephonyManager != null && call.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING
					&& !call.thread.isInterrupted()) {
				DebugLog.logError("toastDisplayRunnable", "call state: " + call.telephonyManager.getCallState() );

				Message message = new Message();
				message.what = 12;
				call.handler.sendMessage(message);
				try {
					// An interrupt during the sleep is caught and logged, and the loop then
					// re-checks its conditions.
					Thread.sleep(3400);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
					DebugLog.logException(e);
				}
			}
	}
}
