/*
 * Handles the ignore button of the update dialog: clears the stored update info, forwards an
 * Ignore analytics event, cancels the dialog, and opens the sign-in screen if it has not been
 * shown.
 */
package com.lanleto.logic;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.SignInActivity;

final class UpdateIgnoreListener implements DialogInterface.OnClickListener {
	final AppManager appManager;
	
	UpdateIgnoreListener(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		appManager.clearUpdateInfo();
		AnalyticEvent event = new AnalyticEvent();
		event.setEventType(AnalyticEventEnum.UPDATE_DIALOG);
		event.putData("ACTION", "Ignore");

		AnalyticsManager.getInstance().forward(event);

		dialog.cancel();

		// Lets load the sign in screen
		if (appManager.getStringPrefOrDefault("WasSignInShown",
				"NO").equals("NO")) {
			Intent intent = new Intent(UIManager.getInstance().getContext(),
					SignInActivity.class);
			UIManager.getInstance().getContext().startActivity(intent);
		}
	}
}
