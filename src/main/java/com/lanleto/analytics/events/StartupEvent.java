/*
 * Event typed ACTION_STARTUP that stores the language under "LANG" and AppManager's hashed device
 * id under "did".
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.util.AppManager;

public final class StartupEvent extends AnalyticEvent {

	public StartupEvent(String lang)
	{
		super();
		super.setEventType(AnalyticEventEnum.ACTION_STARTUP);
		putData("LANG", lang);
		putData("did", AppManager.getHashedDeviceId());
	}
}
