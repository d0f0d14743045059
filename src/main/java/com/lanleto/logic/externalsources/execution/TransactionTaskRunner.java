/*
 * Runs tasks on a QueueStateExecutor only while they belong to the current transaction ID. Each
 * task is checked when submitted and again, by TransactionRunnable, when it starts, so queued
 * tasks are dropped once the ID changes. Queue busy/empty changes reach queueController through
 * QueueStateForwarder.
 */
package com.lanleto.logic.externalsources.execution;

import com.lanleto.logic.externalsources.interfaces.TaskExecutor;
import com.lanleto.logic.externalsources.listeners.FlagListener;
import com.lanleto.logic.logging.DebugLog;

public final class TransactionTaskRunner implements TaskExecutor {
		/*package*/ FlagListener queueController;
		private QueueStateExecutor executor;

		/*package*/volatile String transactionId;
				
		/**
		 * Creates instance ready to manage controlled call of particular task 
		 * @param threadCount how many workers is allowed to have at the same time
		 */
		public TransactionTaskRunner(final int threadCount, FlagListener flagListener) {
			queueController = flagListener;
			executor = new QueueStateExecutor(threadCount, new QueueStateForwarder(this));
		}
		
		public final String getTransactionId() {
			return transactionId;
		}
		
		@Override
		public final boolean executeForTransaction(Runnable task, String transactionId) {
			TransactionRunnable transactionRunnable = new TransactionRunnable(this, task, transactionId);
			// Two null IDs count as a match; a rejected task is only logged, never queued.
			boolean submitted = transactionRunnable.isCurrent();
		    if (submitted) {
		        executor.execute(transactionRunnable);
		    } else {
		        logScrapped(transactionId);
		    }
		    return submitted;
		}
		@Override
		public final void execute(Runnable r) {
			// Tags the task with the ID as read at this call.
			executeForTransaction(r, transactionId);
		}		
	
		protected static void logScrapped(String transactionId) {
			DebugLog.logDebug("ext-js", "Scrapped task because of transaction ID: " + transactionId);
		}
		
		public final boolean isIdle() {
			return executor.isQueueEmpty();
		}
}
