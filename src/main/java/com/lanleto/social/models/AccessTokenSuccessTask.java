/*
 * Runs after a successful exchange: dismisses the progress dialog and hands the response's token
 * and secret to the flow.
 */
package com.lanleto.social.models;

final class AccessTokenSuccessTask implements Runnable {
	final AccessTokenTask task;

	AccessTokenSuccessTask(AccessTokenTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.flow.progressDialog.dismiss();
		task.flow.deliverTokens(task.flow.response.token, task.flow.response.tokenSecret);
	}
}
