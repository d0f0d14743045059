package com.lanleto.logic;

import android.content.DialogInterface;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

/**
 * Forwards an "Accept" analytics event before handing the url to AppManager.openDownloadUrl. The
 * dialog itself is not dismissed here.
 */
final class UpdateAcceptListener implements DialogInterface.OnClickListener {
	final AppManager appManager;
	private final String url;
	
	UpdateAcceptListener(AppManager appManager, final String url) {
		this.appManager = appManager;
		this.url = url;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		AnalyticEvent event = new AnalyticEvent();
		event.setEventType(AnalyticEventEnum.UPDATE_DIALOG);
		event.putData("ACTION", "Accept");
		// analytics
		AnalyticsManager.getInstance().forward(event);

		AppManager.openDownloadUrl(url);
	}
	
}
