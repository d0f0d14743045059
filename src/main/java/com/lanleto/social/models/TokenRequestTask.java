package com.lanleto.social.models;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;

import java.io.IOException;

/**
 * Background step one: requests a temporary token. It then posts AuthUrlReadyTask or
 * TokenRequestFailedTask, so dialog work runs wherever AppManager.post delivers it.
 */
final class TokenRequestTask implements Runnable {
	final OAuthFlow flow;

	TokenRequestTask(OAuthFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void run() {
		com.google.api.client.a.b.c response = null;
		String url = null;
		com.google.api.client.a.b.f parameters = flow.oauthParams;
		parameters.a = flow.consumerKey;
		com.google.api.client.a.b.e tokenRequest = new com.google.api.client.a.b.e(flow.requestTokenUrl);
		tokenRequest.a = new com.google.api.client.c.a.c();
		tokenRequest.c = parameters;
		tokenRequest.b = flow.consumerSecret;
		tokenRequest.e = flow.authorizeUrl;
		try {
			// An IOException is only logged. response stays null and the failure path runs.
			response = tokenRequest.a();
		} catch (IOException e) {
			ServiceLocator.getLogger().error(e);
		}

		if (response != null) {
			// The token secret is kept in the shared parameters for the later access-token
			// request.
			flow.oauthParams.b = response.tokenSecret;
			com.google.api.client.a.b.b authorizationRequestUrl = new com.google.api.client.a.b.b(flow.callbackUrl);
			authorizationRequestUrl.temporaryToken = response.token;
			url = authorizationRequestUrl.h();
			final AuthUrlReadyTask runnable = new AuthUrlReadyTask(this, url);
			AppManager.post(runnable);
		} else {
			final TokenRequestFailedTask tokenRequestFailedTask = new TokenRequestFailedTask(this);
			AppManager.post(tokenRequestFailedTask);
		}
		
	}

}
