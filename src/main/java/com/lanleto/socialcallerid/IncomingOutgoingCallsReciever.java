/*
 * Receives phone-state and new-outgoing-call broadcasts, records calls as analytics events and
 * decides whether to start CallService for a caller ID lookup. Non-ringing state changes are only
 * rebroadcast to the app and end processing. Otherwise the number is read from the intent, the
 * dial string #99 is cancelled and opens MainActivity instead, and other numbers must pass
 * emergency, voice mail, deployment id and mode checks before CallService is started with the
 * number and the time the broadcast arrived.
 */
package com.lanleto.socialcallerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanleto.analytics.events.OnCallEvent;
import com.lanleto.logic.CallDirection;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.UtilThread;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;
import com.lanleto.widgetframework.CallService;

/**
 * Handles outgoing and incoming calls
 */
public class IncomingOutgoingCallsReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Services are registered on every broadcast, and caller ID is enabled only once the UI
		// state is ready, before any call handling.
		UIManager.getInstance()
		.registerServices();

		if (UIManager.isStateReady())
			CallerIdSettings.getInstance()
					.enable();

		final String action = intent.getAction();
		// Captured first so the ring time passed to CallService reflects when the broadcast
		// arrived.
		final long callTime = System.currentTimeMillis();

		if (!TextUtils.isEmpty(action)) {
			if (action.equals("android.intent.action.PHONE_STATE") && intent.hasExtra("state")) {
				if (!TextUtils.isEmpty(intent.getStringExtra("state"))) {
					// forward non-ringing call state changes to the app
					if (!intent.getStringExtra("state").equals(
							TelephonyManager.EXTRA_STATE_RINGING)) {
						String callState = intent.getStringExtra("state");
						final Intent appIntent = new Intent(
								"com.lanleto.callmyname.CALLSTATECHAGNED");
						appIntent.putExtra("state", callState);
						// Returning here means idle and offhook transitions are neither tracked
						// nor looked up; only ringing and outgoing-call broadcasts continue.
						AppManager.getContext().sendBroadcast(appIntent);		
						return;
					}
				}
			}
		}
		
		String phoneNumber = null;
		// track the call
		final String action2 = intent.getAction();
		if (intent != null) {
			final Bundle extras = intent.getExtras();

			if (extras != null) {
				if (action2.equals("android.intent.action.NEW_OUTGOING_CALL")) {
					phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

					trackCall(new OnCallEvent(phoneNumber,
							CallDirection.OUTGOING));
				} else if (action2.equals("android.intent.action.PHONE_STATE")) {
					// Reached for ringing states and for PHONE_STATE intents without a state
					// extra; the incoming number may be absent, in which case no lookup follows.
					phoneNumber = intent.getExtras().getString("incoming_number");

					trackCall(new OnCallEvent(phoneNumber,
							CallDirection.INCOMING));
				}
			}
		}

		// Without a stored deployment id no lookup is started, though the call is still tracked.
		final String serverDeploymentId = PreferenceStore.getString("DEPLOYMENT-ID", null);

		if (!AppManager.isNullOrEmpty(action2)
				&& action2.equals("android.intent.action.NEW_OUTGOING_CALL") && !AppManager.isNullOrEmpty(phoneNumber)
				&& phoneNumber.equals("#99")) {
			// Clearing the result data cancels the outgoing call; the main screen then opens in a
			// new task, which Android requires when starting an activity from a non-activity
			// context.
			setResultData(null);
			Intent intent3 = new Intent(context, MainActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent3);
		} else {
			// only regular numbers (not emergency, not voice mail) are checked
			boolean shouldCheck = false;
			if (!TextUtils.isEmpty(phoneNumber) && !PhoneNumberUtils.isEmergencyNumber(phoneNumber)) {
				final String voiceMailNumber = ((TelephonyManager) AppManager
						.getContext()
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getVoiceMailNumber();
				// A number matching the device's voice mail number is skipped; when no voice mail
				// number is known, every non-emergency number is checked.
				if (!(!TextUtils.isEmpty(voiceMailNumber)
						&& PhoneNumberUtils.compare(voiceMailNumber, phoneNumber)))
					shouldCheck = true;
			}

			if (shouldCheck && serverDeploymentId != null) {

				DebugLog.logDebug(this, "Caller ID Check");

				final CallerIdSettings settings = CallerIdSettings
						.getInstance();
				final boolean begin = settings.isModeEnabled();
				final String phoneState = (intent != null ? intent
						.getStringExtra("state") : null);

				// An incoming lookup needs a ringing state; both directions need caller ID mode
				// enabled and a non-empty number.
				if (!AppManager.isNullOrEmpty(action2)
						&& action2.equals("android.intent.action.PHONE_STATE")
						&& begin && !AppManager.isNullOrEmpty(phoneState)
						&& phoneState
								.equals(TelephonyManager.EXTRA_STATE_RINGING)
						&& !AppManager.isNullOrEmpty(phoneNumber)) {
					
					intent = new Intent("com.lanleto.callmyname.incoming");
					
					intent.putExtra("com.lanleto.callmyname.phone", phoneNumber);
					intent.putExtra("com.lanleto.callmyname.ringtime", callTime);
					intent.setClass(AppManager.getContext(),
							CallService.class);
					AppManager.getContext()
							.startService(intent);
				} else if (!AppManager.isNullOrEmpty(action2)
						&& action2.equals("android.intent.action.NEW_OUTGOING_CALL") && begin
						&& !AppManager.isNullOrEmpty(phoneNumber)) {
					intent = new Intent("com.lanleto.callmyname.outgoing");
					intent.putExtra("com.lanleto.callmyname.phone", phoneNumber);
					intent.putExtra("com.lanleto.callmyname.ringtime", callTime);
					intent.setClass(AppManager.getContext(),
							CallService.class);
					AppManager.getContext()
							.startService(intent);
				}
			}
		}
	}

	// track
	private void trackCall(final AnalyticEvent aEvent) {

		// An analytics session, with its agents, is opened first if none is open; the event itself
		// is forwarded later on UtilThread through AnalyticsEventRunnable.
		if (!AnalyticsManager.getInstance()
				.isSessionOpen()) {
			AnalyticsManager.getInstance()
					.initAgents();
			AnalyticsManager.getInstance()
					.startSession();
		}
		
		AppManager.getWorker();
		UtilThread.post(new AnalyticsEventRunnable(this, aEvent));
	}
}
