/*
 * Event typed SETTINGS_SAVE, with no data entries added by its constructor.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class SettingsSaveEvent extends AnalyticEvent {
	public SettingsSaveEvent() {
		setEventType(AnalyticEventEnum.SETTINGS_SAVE);
	}
}
