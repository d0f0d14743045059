/*
 * Registered by IncomingCallScreen for phone-state broadcasts. Any state other than ringing, such
 * as answered or ended, closes the screen through endCall.
 */
package com.lanleto.callerID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

final class ScreenCallReceiver extends BroadcastReceiver {
	final IncomingCallScreen screen;

	ScreenCallReceiver(IncomingCallScreen owner) {
		this.screen = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent ) {
		String actionPhoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// endCall also unregisters this receiver, so later broadcasts no longer reach it.
		if (!actionPhoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			screen.endCall();
		}
	}
}
