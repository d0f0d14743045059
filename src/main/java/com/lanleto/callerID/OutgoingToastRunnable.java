/*
 * Runs on the Call's thread once an outgoing call is off hook. It sends at most two show messages
 * with what 12, 3.4 s apart. Trace: countTimes 0 sends one, 1 sends another, 2 stops the loop.
 */
package com.lanleto.callerID;

import android.os.Message;
import android.telephony.TelephonyManager;

import com.lanleto.logic.logging.DebugLog;

final class OutgoingToastRunnable implements Runnable {
	final Call call;

	OutgoingToastRunnable(Call call) {
		this.call = call;
	}
	
	@Override
	public final void run() {
			int countTimes = 0;
			while (call.telephonyManager != null && call.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
					&& !call.thread.isInterrupted() && countTimes < 2) {
				DebugLog.logError("toastDisplayRunnable", "call state: " + call.telephonyManager.getCallState() );
				countTimes++;
				Message message = new Message();
				message.what = 12;
				call.handler.sendMessage(message);
				try {
					// An interrupt here is caught and logged. The loop then re-checks state,
					// thread and count.
					Thread.sleep(3400);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
					DebugLog.logException(e);
				}
			}
	}
}
