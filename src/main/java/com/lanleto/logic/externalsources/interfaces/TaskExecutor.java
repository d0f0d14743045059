package com.lanleto.logic.externalsources.interfaces;

public interface TaskExecutor {

	/**
	 * Accepts <code>task</code> only if the given transaction ID is the current one.
	 * @return whether the task was accepted
	 */
	boolean executeForTransaction(Runnable r, String transactionId);

	/**
	 * Runs r under the transaction the executor currently treats as current.
	 */
	void execute(Runnable r);
}
