package com.lanleto.logic.externalsources.execution;

import com.lanleto.logic.externalsources.listeners.FlagListener;
import com.lanleto.logic.logging.DebugLog;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class QueueStateExecutor extends ThreadPoolExecutor {
	private ReentrantLock lock;
	private Condition notPaused;
	private boolean paused;
	private FlagListener queueListener;
	private volatile boolean lastEmptyState;
	private int runningCount;

	public QueueStateExecutor(int threadCount, FlagListener listener) {
		// Core and maximum pool sizes are both threadCount and the deque is unbounded, so extra
		// tasks wait in the queue rather than adding threads or being rejected.
		super(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingDeque<Runnable>());
		setKeepAliveTime(1500L, TimeUnit.MILLISECONDS);
		lock = new ReentrantLock();
		notPaused = lock.newCondition();
		queueListener = listener;
		lastEmptyState = true;
		// On a fresh pool pendingCount is 0 + 0 = 0, so the state stays true and no one is
		// notified.
		setQueueState(pendingCount() <= 0);
	}	

	@Override
	protected final void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
		// Reports non-empty as soon as a worker picks up a task, before any pause wait.
		synchronized (this) {
			runningCount++;
			setQueueState(false);
		}
		lock.lock();
		try {
			// wait while the executor is paused
			while (paused) {
				notPaused.await();
			}
		} catch (InterruptedException ie) {
			// Restores the interrupt flag; beforeExecute still returns, so the task runs anyway.
			t.interrupt();
		} finally {
			lock.unlock();
		}
	}

	@Override
	protected final void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// The finishing worker is no longer counted here. Last task with an empty queue: 0 +
		// 0 = 0, so empty is reported; with one more task queued: 1 + 0 = 1.
		synchronized (this) {
			runningCount--;
			setQueueState(pendingCount() == 0);
		}
	}

	private int pendingCount() {
		// Queued and running tasks, not counting the one currently finishing
		return getQueue().size() + runningCount;
	}

	/**
	 * Notifies only when the value differs from the last one reported, so repeated calls with the
	 * same value are silent.
	 */
	private synchronized void setQueueState(boolean isEmpty) {
		DebugLog.logDebug(this, "GGG QQQQ setQueueState - is queue empty ? " + isEmpty
				+ " (mIsEmpty = " + lastEmptyState + ") mQueueListener state -"
				+ (queueListener != null));
		if (isEmpty != lastEmptyState) {
			lastEmptyState = isEmpty;
			if (queueListener != null) {
				queueListener.onChanged(isEmpty);
			}
		}
	}
	
	/**
	 * Can lag the pool by one task start or finish, since it only changes in the hooks above.
	 */
	public final boolean isQueueEmpty() {
		return lastEmptyState;
	}
}
