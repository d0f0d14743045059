/*
 * Lowest-priority handler thread whose static handler is created only once the looper is prepared.
 */
package com.lanleto.logic;

import android.os.Handler;
import android.os.HandlerThread;

public final class UtilThread extends HandlerThread {

	private static Handler handler = null;
	
	public UtilThread() {
		super("CMNUtilThread", android.os.Process.THREAD_PRIORITY_LOWEST);
	}

	@Override
	protected final void onLooperPrepared() {
		super.onLooperPrepared();
		handler = new UtilHandler(getLooper());
	}
	
	/**
	 * A task posted before the thread has started and prepared its looper is dropped without
	 * notice.
	 */
	public static void post(Runnable task) {
		if (handler != null) {
			handler.post(task);
		}
	}
}
