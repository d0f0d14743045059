package com.lanleto.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.MainActivity;

/**
 * Opened from the missed call notification with action com.lanleto.CONTACTID_RECIEVE and data
 * cmncontactid://&lt;contact id&gt;. Hands the intent to {@link MissedCallNotifier}, which keeps the
 * contact id, and opens the home screen, which shows that contact. Has no UI of its own.
 */
public final class UrlSchemeReceiver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		DebugLog.logInfo(this, "missed call notification opened - " + intent.getData());
		MissedCallNotifier.getInstance().handleCallIntent(intent);

		Intent homeIntent = new Intent();
		// The home screen finishes itself until the UI is ready, so a process that was not
		// started yet goes through the launcher, which opens the home screen afterwards.
		if (UIManager.isStateReady()) {
			homeIntent.setClass(this, MainActivity.class);
		} else {
			homeIntent.setAction(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			homeIntent.setComponent(new ComponentName(getPackageName(), "com.lanleto.ui.screens.SplashActivity"));
		}
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(homeIntent);
		finish();
	}
}
