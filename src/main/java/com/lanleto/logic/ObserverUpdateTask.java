/*
 * Same sequence as ObserverRefreshTask with what set to 1295: mark the observable changed, then
 * notify, since an unchanged Observable notifies no one.
 */
package com.lanleto.logic;

import android.os.Message;

final class ObserverUpdateTask implements Runnable {
	final AppManager appManager;
	
	ObserverUpdateTask(AppManager appManager) {
		this.appManager = appManager;
	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		message.what = 1295;
		appManager.getObserver().markChanged();
		appManager.getObserver().notifyObservers(message);
	}
}
