/*
 * Activity form of the caller-ID display for incoming calls. onCreate inflates the layout hidden
 * and reads the number. It makes the window pass touches through, obtains ITelephony by reflection
 * and registers ScreenCallReceiver for phone-state changes. When the number is a saved contact or
 * is null, the screen closes at once. ScreenMessageHandler later reveals and fills the layout.
 * endCall is the shared exit, used for back presses, touches outside the window, non-ringing
 * states and failures.
 */
package com.lanleto.callerID;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

import java.lang.reflect.Method;

public class IncomingCallScreen extends Activity {
	private final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";
	
	TextView callerNameView = null;
	TextView messageView = null;
	TextView statusView = null;
	ImageView avatarView = null;
	RelativeLayout rootLayout = null;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;

	private String phoneNumber = null;
	private String displayName = null;
	private TelephonyManager telephonyManager;
	protected BroadcastReceiver stateReceiver;
	private ITelephony telephony;
	/**
	 * Built with the instance, so it already exists before onCreate runs.
	 */
	Handler handler = new ScreenMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logError("HERE", "ON CREATE");
		
		setContentView(Layout.incoming_call_layout);
		UIManager.getInstance().setCurrentActivity(this);
		rootLayout = (RelativeLayout) findViewById(ViewIds.main);

		// Hidden until ScreenMessageHandler receives contact data.
		rootLayout.setVisibility(FrameLayout.GONE);
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("keyguard");
		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		getIntent().removeExtra("PHONE_NUMBER");
		
		// NOT_TOUCHABLE sends touches to the windows behind this one. NOT_TOUCH_MODAL lets touches
		// outside the window reach other windows.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		try {
			// Calls TelephonyManager's non-public getITelephony through reflection. Any failure
			// ends the screen before the receiver is registered, so endCall finds stateReceiver
			// null.
			Class c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			telephony = (ITelephony) m.invoke(telephonyManager);
		} catch (Exception e) { 
			e.printStackTrace();
			DebugLog.logException(e);
			endCall();
			return; }
		
		stateReceiver = new ScreenCallReceiver( this );
		// From here on, any state other than ringing closes the screen through ScreenCallReceiver.
		registerReceiver( stateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED) );	
		
		//lookup the contact name by number 
		if (!lookupContactName() && phoneNumber != null) {
			DebugLog.logError("HERE", "before sending req");
		} else {
			// A saved contact or a missing number closes the screen.
			endCall();
		}
	}

	/**
	 * Looks up DISPLAY_NAME for the number. With several matching rows the last one wins, and the
	 * method returns true when a name was found.
	 */
	private boolean lookupContactName() {
		
		getIntent().removeExtra("PHONE_NUMBER");
		
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		ContentResolver contentResolver = getApplicationContext().getContentResolver();
		Cursor nameCursor = contentResolver.query(uri, new String[] {
				PhoneLookup.DISPLAY_NAME }, null, null, null);
		

		while (nameCursor.moveToNext()) {
			displayName = nameCursor.getString(nameCursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}
		nameCursor.close();

		return displayName != null;
	}

	/**
	 * Unregisters and nulls the receiver, so a second call skips unregisterReceiver, which fails
	 * for a receiver that is not registered. Moves the task back, restores the keyguard, drops
	 * references and finishes the activity.
	 */
	final void endCall() {
		if (stateReceiver!= null) {
			unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
		
		this.moveTaskToBack(true);
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		
		keyguardLock = null;
        keyguardManager = null;
        handler = null;
        telephonyManager = null;
        telephony = null;
		finish();
	}

	@Override
	public void onBackPressed() {
		endCall();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decor = getWindow().getDecorView();
			boolean outsideView = touchX < -slop
					|| touchY < -slop
					|| touchX > decor.getWidth() + slop
					|| touchY > decor.getHeight() + slop;

			if (outsideView) {
				endCall();
				return true;
			}
		}

		// Every other event is left unconsumed.
		return false;
	}
}
