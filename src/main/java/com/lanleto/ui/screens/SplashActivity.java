package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanleto.Layout;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

/**
 * The launcher. Shows the splash, starts the UI side of the app and hands on to the first screen:
 * the terms and conditions when an update asked for them, else the help on first run or the home
 * screen (UIManager.openHomeScreen).
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.splash);
		DebugLog.logWarn(this, "SPLASH onCreate");

		UIManager uiManager = UIManager.getInstance();
		uiManager.setCurrentActivity(this);
		uiManager.startApp();
		UIManager.markStateReady();

		if (uiManager.getAppManager().getBooleanPref("ShowTCNext", false)) {
			startActivity(new Intent(getApplicationContext(), TCActivity.class));
			finish();
		} else {
			uiManager.openHomeScreen();
		}
	}
}
