package com.lanleto.logic.externalsources.interfaces;

/**
 * Listener of external sources task queue.
 */
public interface QueueStateListener {
	/**
	 * Called with true when the queue is empty, false when it holds work.
	 */
	void onEmptyStateChanged(boolean isEmpty);
}
