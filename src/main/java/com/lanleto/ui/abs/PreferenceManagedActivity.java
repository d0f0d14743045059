/*
 * PreferenceActivity base that closes itself when UIManager reports state 0. The check runs at
 * creation and again on each resume, so a returning screen is also closed.
 */
package com.lanleto.ui.abs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lanleto.ui.UIManager;

/**
 * 
 * @brief Defines base actvity behaviour
 */

public abstract class PreferenceManagedActivity extends PreferenceActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (UIManager.getInstance().getState() == 0) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UIManager.getInstance().getState() == 0) {
			finish();
		}
	}
}
