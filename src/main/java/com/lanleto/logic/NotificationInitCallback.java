/*
 * Callback marker handed to NotificationController; it only keeps the NotificationInitTask that
 * created it.
 */
package com.lanleto.logic;

import com.lanleto.notifications.api.NotificationMarker;

final class NotificationInitCallback implements NotificationMarker {
	final NotificationInitTask parent;
	
	NotificationInitCallback(NotificationInitTask parent) {
		this.parent = parent;
	}

}
