/*
 * Click handler for the country flag button. It hides the keyboard, posts an empty flag text and
 * marks the deployment as changed in the UI manager.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

final class CountriesClickListener implements View.OnClickListener {

	final MainActivity activity;

    CountriesClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

    @Override
    public void onClick(View v) {
    	DebugLog.logDebug("MainActivity", "GLOBAL - countriesButton " +v );
		activity.hideSoftInput();

		UIManager.getInstance().postFlagText(true, "");
    	UIManager.getInstance().markDeploymentChanged();
    	
 	}
}
