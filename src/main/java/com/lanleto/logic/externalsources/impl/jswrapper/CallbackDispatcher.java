package com.lanleto.logic.externalsources.impl.jswrapper;

/**
 * Runnable that announces JSEngine of HTTP request completion and sends
 * result back.
 */
final class CallbackDispatcher implements Runnable {

	/**
	 * Script that should be executed when task is run. Prepared by HttpRequestTask,
	 * as it should contain callback to be invoked by JSEngine.
	 */
	private String script;
	
	final HttpRequestTask task;

	public CallbackDispatcher(HttpRequestTask t, String s) {
		task = t;
		script = s;
	}

	/**
	 * Hands the script to the task's listener for execution.
	 */
	@Override
	public final void run() {
		task.listener.deliver(script);
	}

}
