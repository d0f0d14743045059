package com.lanleto.analytics.events;

/**
 * Settings for the missed call alert
 *
 */
public enum NotificationSetting {
	/**
	 * Renaming a constant changes the value that MissedCallNotificationSettingsEvent reports.
	 */
	on, off, onforcontacts;
}
