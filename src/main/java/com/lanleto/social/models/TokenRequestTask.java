/*
 * Gets an OAuth temporary token for an OAuthFlow, as the background job started by
 * beginAuthentication. The request is signed with the flow's shared signer and carries the
 * consumer key and callback URL. On success the authorization URL is built and handed to a posted
 * AuthUrlReadyTask; otherwise a TokenRequestFailedTask is posted.
 */
package com.lanleto.social.models;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;

import java.io.IOException;

final class TokenRequestTask implements Runnable {
	final OAuthFlow flow;

	TokenRequestTask(OAuthFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void run() {
		com.google.api.client.auth.oauth.OAuthCredentialsResponse response = null;
		String url = null;
		com.google.api.client.auth.oauth.OAuthHmacSigner parameters = flow.oauthParams;
		parameters.clientSharedSecret = flow.consumerSecret;
		com.google.api.client.auth.oauth.OAuthGetTemporaryToken tokenRequest = new com.google.api.client.auth.oauth.OAuthGetTemporaryToken(flow.requestTokenUrl);
		tokenRequest.transport = new com.google.api.client.http.javanet.NetHttpTransport();
		tokenRequest.signer = parameters;
		tokenRequest.consumerKey = flow.consumerKey;
		tokenRequest.callback = flow.callbackUrl;
		try {
			response = tokenRequest.execute();
		} catch (IOException e) {
			// An I/O failure is only logged and leaves response null, which takes the failure path
			// below.
			ServiceLocator.getLogger().error(e);
		}

		if (response != null) {
			// Keeping the secret on the shared signer lets AccessTokenTask sign the later exchange
			// with it.
			flow.oauthParams.tokenSharedSecret = response.tokenSecret;
			com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl authorizationRequestUrl = new com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl(flow.authorizeUrl);
			authorizationRequestUrl.temporaryToken = response.token;
			url = authorizationRequestUrl.build();
			final AuthUrlReadyTask runnable = new AuthUrlReadyTask(this, url);
			AppManager.post(runnable);
		} else {
			final TokenRequestFailedTask tokenRequestFailedTask = new TokenRequestFailedTask(this);
			AppManager.post(tokenRequestFailedTask);
		}
		
	}

}
