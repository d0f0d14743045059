/*
 * Event typed MISSED_CALL_NOTIFICATION_SETTINGS that stores the setting's constant name under
 * "setting": "on", "off" or "onforcontacts".
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class MissedCallNotificationSettingsEvent extends AnalyticEvent {
	public MissedCallNotificationSettingsEvent(NotificationSetting on) {
		setEventType(AnalyticEventEnum.MISSED_CALL_NOTIFICATION_SETTINGS);
		putData("setting", on.toString());
	}
}
