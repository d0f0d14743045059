package com.lanleto.social.models;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;

import java.io.IOException;

/**
 * Background step three: exchanges the requestToken and verifier captured in onRedirect for an
 * access token.
 */
final class AccessTokenTask implements Runnable {
	final OAuthFlow flow;

	AccessTokenTask(OAuthFlow flow) {
		this.flow = flow;
	}

	@Override
	public final void run() {
		flow.oauthParams.a = this.flow.consumerKey;
		com.google.api.client.a.b.d accessTokenRequest = new com.google.api.client.a.b.d(this.flow.accessTokenUrl);
		accessTokenRequest.a = new com.google.api.client.c.a.c();
		accessTokenRequest.e = this.flow.requestToken;
		accessTokenRequest.c = this.flow.oauthParams;
		accessTokenRequest.b = this.flow.consumerSecret;
		accessTokenRequest.f = this.flow.verifier;
		try {
			this.flow.response = accessTokenRequest.a();
		} catch (IOException e) {
			ServiceLocator.getLogger().error(e);
		}
		// Success needs both token and secret; a response missing either counts as failure. After
		// an IOException, flow.response keeps its earlier value, which is null on a first attempt.
		if (this.flow.response != null && this.flow.response.token != null && this.flow.response.tokenSecret != null) {
			AppManager.post(new AccessTokenSuccessTask(this));
		} else {
			AppManager.post(new AccessTokenFailedTask(this));
		}
	}
}
