/*
 * Exchanges an OAuthFlow's request token and verifier for access credentials as a background job
 * started by onRedirect. It stores the response on the flow and posts a success or failure task
 * through AppManager.
 */
package com.lanleto.social.models;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;

import java.io.IOException;

final class AccessTokenTask implements Runnable {
	final OAuthFlow flow;

	AccessTokenTask(OAuthFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void run() {
		// The tokenSharedSecret set earlier by TokenRequestTask stays on this shared signer, so
		// the exchange is signed with both secrets.
		flow.oauthParams.clientSharedSecret = this.flow.consumerSecret;
		com.google.api.client.auth.oauth.OAuthGetAccessToken accessTokenRequest = new com.google.api.client.auth.oauth.OAuthGetAccessToken(this.flow.accessTokenUrl);
		accessTokenRequest.transport = new com.google.api.client.http.javanet.NetHttpTransport();
		accessTokenRequest.temporaryToken = this.flow.requestToken;
		accessTokenRequest.signer = this.flow.oauthParams;
		accessTokenRequest.consumerKey = this.flow.consumerKey;
		accessTokenRequest.verifier = this.flow.verifier;
		try {
			this.flow.response = accessTokenRequest.execute();
		} catch (IOException e) {
			ServiceLocator.getLogger().error(e);
		}
		// Success needs both token and secret; a response missing either one, or none at all,
		// takes the failure path.
		if (this.flow.response != null && this.flow.response.token != null && this.flow.response.tokenSecret != null) {
			AppManager.post(new AccessTokenSuccessTask(this));
		} else {
			AppManager.post(new AccessTokenFailedTask(this));
		}
	}
}
