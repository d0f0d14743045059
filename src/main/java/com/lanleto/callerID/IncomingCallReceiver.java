/*
 * Reacts to phone-state broadcasts. When notifications are enabled, it clears and re-enables them.
 * When caller-ID display is not set to NewOff and a DEPLOYMENT-ID is stored, a ringing state
 * creates an IncomingCall; its constructor does the lookup and the listener registration.
 */
package com.lanleto.callerID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.lanleto.notifications.NotificationController;
import com.lanleto.util.PreferenceStore;

public class IncomingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(context.getApplicationContext().getPackageName(), 0);
		String whichToShow= prefs.getString("NewCallerIDPref", "NewTop");

		// True only when a DEPLOYMENT-ID value has been stored.
		boolean beaconRegistered = PreferenceStore.getString("DEPLOYMENT-ID", null) != null;

		// A missing CheckBoxNotificationPref counts as enabled.
		if (PreferenceStore.getBoolean("CheckBoxNotificationPref", true)) {
			NotificationController.getInstance().clear();
			NotificationController.getInstance().setEnabled(true);
		}

		// lookup the contact name for incoming call
		if (!"NewOff".equals(whichToShow) && beaconRegistered) 
		{
			// Phone-state broadcasts carry the state name in EXTRA_STATE, and compare it to
			// EXTRA_STATE_RINGING.
			String bundle = intent.getStringExtra( TelephonyManager.EXTRA_STATE);
			if(bundle.equals(TelephonyManager.EXTRA_STATE_RINGING)) 
			{
				String phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
				IncomingCall incomingCall = new IncomingCall(phoneNumber, context);
			}
		}
	}
}
