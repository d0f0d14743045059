package com.lanleto.logic.externalsources.execution;

/**
 * Runs the wrapped task only while its transaction ID is the owner's current one.
 */
final class TransactionRunnable implements Runnable {
	private String transactionId;
	private Runnable task;
	
	/*package*/ final TransactionTaskRunner owner;

	public TransactionRunnable(TransactionTaskRunner manager, Runnable task, String transactionId) {
		owner = manager;
		this.transactionId = transactionId;
		this.task = task;
	}

	public final boolean isCurrent() {
		// The owner's ID is volatile, so a change made on another thread is seen by the next
		// check.
		return transactionId == null ? owner.transactionId == null : transactionId.equals(owner.transactionId);
	}

	@Override
	public final void run() {
		// Rechecked because the ID may have changed while the task waited in the queue.
		if (isCurrent()) {
			task.run();
		} else {
			TransactionTaskRunner.logScrapped(transactionId);
		}
	}
}
