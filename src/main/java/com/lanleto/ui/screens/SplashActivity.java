package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanleto.DTO.ExtraInfo;
import com.lanleto.Layout;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

import java.util.ArrayList;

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
			// The terms of the app's language that the last update named, read online when it says so.
			Intent terms = new Intent(getApplicationContext(), TCActivity.class);
			terms.putExtra("ReachTextOnline", uiManager.getAppManager().getBooleanPref("ReachTextOnline", false));
			ArrayList<ExtraInfo> resources = uiManager.getLocationList();
			for (int i = 0; resources != null && i < resources.size(); i++) {
				if (resources.get(i).getLanguage().equalsIgnoreCase(uiManager.getLanguage())) {
					terms.putExtra("TCDowanlodUrl", resources.get(i).getDownloadUrl());
				}
			}
			startActivity(terms);
			finish();
		} else {
			uiManager.openHomeScreen();
		}
	}
}
