/*
 * Dismisses the flow's progress dialog and opens the authorization dialog at the URL that
 * TokenRequestTask built.
 */
package com.lanleto.social.models;

final class AuthUrlReadyTask implements Runnable {
	final TokenRequestTask requestTask;
	private final String authUrl;

	AuthUrlReadyTask(TokenRequestTask requestTask, String authUrl) {
		this.requestTask = requestTask;
		this.authUrl = authUrl;
	}

	@Override
	public final void run() {
		requestTask.flow.progressDialog.dismiss();
		requestTask.flow.showAuthorizationDialog(authUrl);
	}
}
