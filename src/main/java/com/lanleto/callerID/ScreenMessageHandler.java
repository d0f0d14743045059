/*
 * Processes messages on IncomingCallScreen's handler. When arg1 is 123, it lifts the keyguard if
 * set, reveals the layout and positions it by the NewCallerIDPref preference. It then grows the
 * layout in, schedules the avatar flip and fills the text from the DTOContact in obj. When arg1 is
 * 321, it ends the screen.
 */
package com.lanleto.callerID;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.AnimationEndListener;
import com.lanleto.ui.Rotate3dAnimation;

final class ScreenMessageHandler extends Handler {
	final IncomingCallScreen screen;

	ScreenMessageHandler(IncomingCallScreen owner) {
		this.screen = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.arg1 == 123) {
			DebugLog.logError("HERE", "after getting res");

			// Lifts the keyguard while input is restricted, so the revealed layout can be seen
			// over a locked screen.
			if (screen.keyguardManager.inKeyguardRestrictedInputMode()) {
				screen.keyguardLock.disableKeyguard();
			}
			
			DTOContact contact = (DTOContact) msg.obj;
			
			screen.rootLayout.setVisibility(FrameLayout.VISIBLE);
			screen.rootLayout.bringToFront();
			
            SharedPreferences prefs = screen.getSharedPreferences(screen.getPackageName(), 0);
            // The default is NewTop. An unmatched value keeps the layout params from the inflated
            // layout.
            String NewCallerIDPref= prefs.getString("NewCallerIDPref", "NewTop");
            
            if (NewCallerIDPref.equals("NewBottom")) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                                    Gravity.BOTTOM);
                    screen.rootLayout.setLayoutParams(params);
            }else{               
                    if (NewCallerIDPref.equals("NewMiddle")) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                                            Gravity.CENTER);
                            screen.rootLayout.setLayoutParams(params);
                    }else{
                            if (NewCallerIDPref.equals("NewTop")) {

                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                                                    Gravity.TOP);
                                    screen.rootLayout.setLayoutParams(params);
                               
                            }
                    }
            }

			
			screen.avatarView.setImageBitmap(contact.getBitmap());

			// X scale stays 1 while Y grows from 0.2 to 1 over 600 ms, around an absolute pivot at
			// 50, 30 px. A point 130 px below the pivot starts 26 px below it.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 0.2f, 1, 50, 30);
			scale.setFillAfter(true);
			scale.setDuration(600);
			screen.rootLayout.startAnimation( scale );

			View view = screen.avatarView;
			final float centerX = view.getWidth() / 2.0f;
			final float centerY = view.getHeight() / 2.0f;

			Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY);

			rotation.setDuration(300);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new AnimationEndListener(view, view));

			// The 600 ms delay starts the avatar flip right as the 600 ms scale animation ends.
			screen.handler.postDelayed(new ScreenAnimationRunnable(screen, view, rotation),600);

			screen.callerNameView.setText(contact.getName());
			screen.messageView.setText(contact.getFullName());
			screen.statusView.setText(contact.getBillboard());
		}
		// A separate check rather than an else-if. A failed lookup closes the screen.
		if(msg.arg1 == 321) {
			screen.endCall();
		}
	}
}
