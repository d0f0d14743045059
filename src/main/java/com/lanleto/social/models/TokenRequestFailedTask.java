/*
 * Runs when no temporary token arrived: dismisses the progress dialog and aborts, so the flow's
 * listener sees a cancellation.
 */
package com.lanleto.social.models;

final class TokenRequestFailedTask implements Runnable {
	final TokenRequestTask requestTask;

	TokenRequestFailedTask(TokenRequestTask requestTask) {
		this.requestTask = requestTask;
	}

	@Override
	public final void run() {
		 this.requestTask.flow.progressDialog.dismiss();
		 this.requestTask.flow.abortAuthorization("failed to recive authentication url");
	}
}
