/*
 * Shows a contact for an outgoing call whose lookup finished before the call went off hook. Runs
 * on its own thread and blocks on the Call's gate until onCallStateChanged signals off-hook. It
 * then applies the gravity preference and posts the same avatar, animation and text setup that
 * CallMessageHandler uses to the Call's handler.
 */
package com.lanleto.callerID;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.AnimationEndListener;
import com.lanleto.ui.Rotate3dAnimation;

final class ContactHandoffRunnable implements Runnable {
	final CallMessageHandler owner;
	private final DTOContact tmpContact;

	ContactHandoffRunnable( CallMessageHandler owner, DTOContact tmpContact) {
		this.owner = owner;
		this.tmpContact = tmpContact;
	}

	@Override
	public final void run() {
		try {
			DebugLog.logError("Handler", "Locking");
			// block until the call goes off hook
			owner.call.gate.await();

			// Lifts the keyguard while the screen is locked so the toast can be seen.
			if ( owner.call.keyguardManager != null && owner.call.keyguardManager.inKeyguardRestrictedInputMode()) {
				owner.call.keyguardLock.disableKeyguard();
			}

			if(owner.call.callState != TelephonyManager.CALL_STATE_IDLE) {
				SharedPreferences prefs = owner.call.context.getSharedPreferences(owner.call.context.getPackageName(), 0);
				// The default is NewTop. An unmatched value keeps the current gravity.
				String NewCallerIDPref= prefs.getString("NewCallerIDPref", "NewTop");

				if (NewCallerIDPref.equals("NewBottom")) {
					owner.call.toast.setGravity(Gravity.BOTTOM, 0, 0);
				}else{						
					if (NewCallerIDPref.equals("NewMiddle")) {
						owner.call.toast.setGravity(Gravity.CENTER, 0, 0);
					}else{
						if (NewCallerIDPref.equals("NewTop")) {
							owner.call.toast.setGravity(Gravity.TOP, 0, 0);

						}
					}
				}

				// View updates are posted to the handler because Android views may only be changed
				// on the thread that owns them.
				owner.call.handler.post(new Runnable() {
				@Override
				public void run() {
				owner.call.thread.start();

				owner.call.avatarView.setImageBitmap(tmpContact.getBitmap());

				View view = owner.call.avatarView;
				final float centerX = view.getWidth() / 2.0f;
				final float centerY = view.getHeight() / 2.0f;

				Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY);

				rotation.setDuration(300);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new AccelerateInterpolator());
				rotation.setAnimationListener(new AnimationEndListener(view, view));

				owner.call.handler.postDelayed(new ShowAnimationRunnable(owner.call, view, rotation),600);

				owner.call.callerNameView.setText(tmpContact.getName());
				owner.call.messageView.setText(tmpContact.getFullName());

				owner.call.avatarView.setOnClickListener( new ToastClickListener(owner.call) );

				owner.call.statusView.setText(tmpContact.getBillboard());
				}
				});
			}

		} 
		catch (InterruptedException e) {
			// An interrupt while waiting ends this runnable without showing anything.
			e.printStackTrace();
			DebugLog.logException(e);
		}
	}
}
