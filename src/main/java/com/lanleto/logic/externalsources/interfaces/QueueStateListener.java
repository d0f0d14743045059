package com.lanleto.logic.externalsources.interfaces;

/**
 * Listener of external sources task queue.
 */
public interface QueueStateListener {
	/**
	 * Called with true when the queue holds work, false when it is empty.
	 */
	void onRunningStateChanged(boolean isRunning);
}
