/*
 * Handles com.lanleto.INCOMING intents on the IntentService worker thread. If the phone is still
 * ringing, it waits 300 ms and launches IncomingCallScreen with the intent's PHONE_NUMBER extra.
 */
package com.lanleto.callerID;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanleto.logic.logging.DebugLog;

public class IncomingCallIntentService extends IntentService {

	public IncomingCallIntentService() {
		
		super("IncomingCallIntentService");
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Context ctx = getBaseContext();
		
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		
		if(intent.getAction().equals("com.lanleto.INCOMING")&& tm.getCallState()==TelephonyManager.CALL_STATE_RINGING) {
		
			//start the screen activity
			try {
				// Delays the launch. If interrupted, it logs the exception and launches anyway.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}
			Intent toastIntent = new Intent(ctx, IncomingCallScreen.class);
			// NEW_TASK is required because the activity is started from a service context rather
			// than an activity.
			toastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			toastIntent.putExtra("PHONE_NUMBER", intent.getStringExtra("PHONE_NUMBER"));
			ctx.startActivity(toastIntent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
