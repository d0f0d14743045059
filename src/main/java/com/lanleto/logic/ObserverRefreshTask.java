/*
 * Marks AppManager's observable changed, then notifies its observers with a Message whose what is
 * 1294; without markChanged first, notifyObservers would send nothing.
 */
package com.lanleto.logic;

import android.os.Message;

final class ObserverRefreshTask implements Runnable {
	final AppManager appManager;
	
	ObserverRefreshTask(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		message.what = 1294;
		appManager.getObserver().markChanged();
		appManager.getObserver().notifyObservers(message);
	}
}
