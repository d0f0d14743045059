/*
 * Runs after a failed access-token exchange: dismisses the flow's progress dialog, then aborts, so
 * the listener sees a cancellation.
 */
package com.lanleto.social.models;

final class AccessTokenFailedTask implements Runnable {
	final AccessTokenTask task;

	AccessTokenFailedTask(AccessTokenTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.flow.progressDialog.dismiss();
		task.flow.abortAccessTokenRequest("Failed to retrive access token");
	}
}
