/*
 * Processes messages on a Call's handler. When arg1 is 123, it records a successful caller-ID
 * analytics event and then fills and shows the toast from the DTOContact in obj. An outgoing call
 * that is not yet off hook is instead handed to a ContactHandoffRunnable. When arg1 is 321, it
 * records a failure event and dismisses the call. When what is 12, it shows the toast again; the
 * toast runnables send these messages with arg1 left at 0. arg1 is checked before what, so the
 * first two branches take precedence.
 */
package com.lanleto.callerID;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.AnimationEndListener;
import com.lanleto.ui.Rotate3dAnimation;

final class CallMessageHandler extends Handler {
	final Call call;

	CallMessageHandler(Call owner) {
		this.call = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Set only when this method opens the analytics session itself. The session is then closed
		// again, and a session that was already active is left running.
		boolean sessionStarted = false;
		AnalyticEvent analyticEvent = null;
		if ( msg.arg1 == 123 )
		{
			if ( !AnalyticsManager.getInstance().isSessionActive() ) {
				AnalyticsManager.getInstance().initAgents();
				AnalyticsManager.getInstance().startSession();
				sessionStarted = true;
			}
			
			analyticEvent = new AnalyticEvent();
			analyticEvent.setEventType( AnalyticEventEnum.CALLERID );
			analyticEvent.putData( "SUCCESS", "True");
			analyticEvent.putData( "DIRECTION", call.direction == 2 ? "Outgoing": "Incoming");
			analyticEvent.putData( "TIME_ELAPSED", AnalyticsManager.getInstance().getSessionDuration() + "");
			AnalyticsManager.getInstance().forward( analyticEvent );
			
			if ( sessionStarted ) {
				AnalyticsManager.getInstance().endSession();
			}
			DTOContact contact = (DTOContact) msg.obj;
				
			DebugLog.logError("Call", "after getting res");

			// outgoing call not yet off hook: show the contact from a separate thread once it is
			if(call.direction == 2 && call.callState != TelephonyManager.CALL_STATE_OFFHOOK ) { 
				// Waiting happens on a new thread, so this handler's thread never blocks on the
				// gate.
				new Thread(new ContactHandoffRunnable(this, contact)).start();
			}
			else {
				
				DTOContact tmpContact = (DTOContact) msg.obj;
				
				// Lifts the keyguard while input is restricted. After dismiss the manager is null
				// and this step is skipped.
				if(call.keyguardManager != null && call.keyguardManager.inKeyguardRestrictedInputMode()) {
					call.keyguardLock.disableKeyguard();
				}

				// A call that has already gone idle gets no display.
				if (call.callState != TelephonyManager.CALL_STATE_IDLE) {
					SharedPreferences prefs = call.context.getSharedPreferences(call.context.getPackageName(), 0);
					// The default is NewTop. Any other unmatched value leaves the toast's gravity
					// unchanged.
					String NewCallerIDPref= prefs.getString("NewCallerIDPref", "NewTop");

					if (NewCallerIDPref.equals("NewBottom")) {
						call.toast.setGravity(Gravity.BOTTOM, 0, 0);
					}else{						
						if (NewCallerIDPref.equals("NewMiddle")) {
							call.toast.setGravity(Gravity.CENTER, 0, 0);
						}else{
							if (NewCallerIDPref.equals("NewTop")) {
								call.toast.setGravity(Gravity.TOP, 0, 0);

							}
						}
					}

					// Starts the runnable that repeatedly posts show requests with what 12.
					call.thread.start();

					call.avatarView.setImageBitmap(tmpContact.getBitmap());

					View view = call.avatarView;
					// Pivot for the flip: a 96x96 avatar gives 48, 48. Before layout both sizes
					// are 0.
					final float centerX = view.getWidth() / 2.0f;
					final float centerY = view.getHeight() / 2.0f;

					// Rotates from 0 to 90 degrees over 300 ms and holds the end pose.
					// ShowAnimationRunnable starts it after 600 ms.
					Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY);
					rotation.setDuration(300);
					rotation.setFillAfter(true);
					rotation.setInterpolator(new AccelerateInterpolator());
					rotation.setAnimationListener(new AnimationEndListener(view, view));

					call.handler.postDelayed(new ShowAnimationRunnable(call, view, rotation),600);

					call.callerNameView.setText(tmpContact.getName());
					call.messageView.setText(tmpContact.getFullName());

					call.avatarView.setOnClickListener( new ToastClickListener(call) );

					call.statusView.setText(tmpContact.getBillboard());
				}
			}
		}else if (msg.arg1 == 321) {
				if ( !AnalyticsManager.getInstance().isSessionActive() ) {
					AnalyticsManager.getInstance().initAgents();
					AnalyticsManager.getInstance().startSession();
					sessionStarted = true;
				}
				analyticEvent = new AnalyticEvent();
				analyticEvent.setEventType( AnalyticEventEnum.CALLERID );
				analyticEvent.putData( "SUCCESS", "False");
				analyticEvent.putData( "DIRECTION", call.direction == 2 ? "Outgoing": "Incoming");
				
				analyticEvent.putData( "TIME_ELAPSED", AnalyticsManager.getInstance().getSessionDuration() + "");
				AnalyticsManager.getInstance().forward( analyticEvent );
				
				if ( sessionStarted ) {
					AnalyticsManager.getInstance().endSession();
				}
				
			DebugLog.logError("HERE", "after getting res - not a cname");

			// A failed lookup removes the toast and stops the listener.
			call.dismiss();
		}else if ( 12 == msg.what ) {
			DebugLog.logError("Show toast", "handler");
			// Show requests that arrive after dismiss find toast null and are ignored.
			if (call.toast != null) {
				call.toast.show();
			}
		}
	}
}
