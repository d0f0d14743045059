/*
 * Runnable that sets up NotificationController in three steps: initialize it, apply the
 * notification preference, then register a callback.
 */
package com.lanleto.logic;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.notifications.NotificationController;
import com.lanleto.util.PreferenceStore;

final class NotificationInitTask implements Runnable {
	final Application app;
	
	NotificationInitTask(Application app) {
		this.app = app;
	}
	
	@Override
	public final void run() {
		try {
			DebugLog.logDebug(this, "Notification init start (thread: "+Thread.currentThread().getName()+")");
			NotificationController.getInstance().initialize();
			// Notifications stay enabled unless CheckBoxNotificationPref is stored as false.
			NotificationController.getInstance().setEnabled(PreferenceStore.getBoolean("CheckBoxNotificationPref", true));
			NotificationController.getInstance().setCallback(new NotificationInitCallback(this));
		} catch (Exception exc) {
			exc.printStackTrace();
			DebugLog.logException(exc);
		}
		DebugLog.logDebug(this, "Notification init done (thread: "+Thread.currentThread().getName()+")");
	}
}
