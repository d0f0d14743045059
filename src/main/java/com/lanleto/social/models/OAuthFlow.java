/*
 * Runs an OAuth 1.0a sign-in for a SocialAuthorizingActivity and reports the outcome to a
 * TokenListener. beginAuthentication runs TokenRequestTask, whose posted task opens an AuthDialog
 * at the authorization URL with this object as its RedirectListener. onRedirect then runs
 * AccessTokenTask, whose posted task ends in deliverTokens or a cancellation. The tasks share this
 * object's package-private fields.
 */
package com.lanleto.social.models;

import android.app.ProgressDialog;
import android.view.Window;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.auth.RedirectListener;
import com.lanleto.social.auth.TokenListener;
import com.lanleto.social.oauth.AuthDialog;
import com.lanleto.util.AppManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public final class OAuthFlow implements RedirectListener {
	/**
	 * Shared signer: TokenRequestTask sets both secrets on it and AccessTokenTask reuses it,
	 * carrying the temporary token secret into the exchange.
	 */
	final com.google.api.client.auth.oauth.OAuthHmacSigner oauthParams = new com.google.api.client.auth.oauth.OAuthHmacSigner(); 
	
	String consumerKey = null;
	String consumerSecret = null;
	String authorizeUrl = null;
	String accessTokenUrl = null;
	String requestTokenUrl = null;
	String callbackUrl = null;
	private SocialAuthorizingActivity activity = null;
	private TokenListener listener = null;
	/**
	 * Once an oauth_problem parameter sets it, nothing resets it, so every later redirect on this
	 * flow is treated as cancelled.
	 */
	private boolean problemReported = false;
	String requestToken = null;
	String verifier = null;
	private String progressMessage = null;
	private String token = null;
	private String tokenSecret = null;
	volatile com.google.api.client.auth.oauth.OAuthCredentialsResponse response = null;
	private volatile String authorizationUrl = null;
	/**
	 * Created by beginAuthentication, which must run before any redirect, because onRedirect shows
	 * this dialog again.
	 */
	ProgressDialog progressDialog = null;

	public OAuthFlow(String consumerKey, String consumerSecret, String authorizeUrl, String accessTokenUrl, String requestTokenUrl, String callbackUrl, SocialAuthorizingActivity activity, TokenListener listener) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.authorizeUrl = authorizeUrl;
		this.accessTokenUrl = accessTokenUrl;
		this.requestTokenUrl = requestTokenUrl;
		this.callbackUrl = callbackUrl;
		this.activity = activity;
		this.listener = listener;
	}
	
	public final void setProgressMessage(String progressMessage) {
		this.progressMessage = progressMessage;
	}
	
	public final void beginAuthentication() {			
		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setMessage(this.progressMessage);
		this.progressDialog.show();
		TokenRequestTask tokenTask = new TokenRequestTask(this);
		
		AppManager.runInBackground(tokenTask);
	}

	/**
	 * Reads the query as UTF-8 pairs with case-insensitive names, and for a repeated name the last
	 * value wins. Example: ?oauth_token=t&oauth_verifier=v starts the exchange, while a URL
	 * lacking either value, or carrying oauth_problem, cancels.
	 */
	@Override
	public final void onRedirect(String url) {
		String requestToken = null;
		String verifier = null;
		try {
			List<NameValuePair> requestParse = URLEncodedUtils.parse(new URI(url), "utf-8");
			for(int i = 0; i < requestParse.size(); i++) {
				final NameValuePair pair = requestParse.get(i);
				if(pair.getName().equalsIgnoreCase("oauth_problem")) {	
					
					problemReported = true;
				} else if (pair.getName().equalsIgnoreCase("oauth_token")) {														
					requestToken = pair.getValue();
				} else if (pair.getName().equalsIgnoreCase("oauth_verifier")) {
					verifier = pair.getValue();
				}
			}
		} catch (URISyntaxException e) {
			// A malformed URL leaves both values null, so the check below cancels.
			ServiceLocator.getLogger().error(e);
		}

		this.requestToken = requestToken;
		this.verifier = verifier;
		
		if (this.requestToken == null || this.verifier == null || this.problemReported) {
			this.listener.onCancelled();		
			ServiceLocator.getLogger().warn(this, "Failed to authenticate the user");
		} else {
			final AccessTokenTask tokenRequestTask = new AccessTokenTask(this);
			// AccessTokenTask's posted result task dismisses this dialog again.
			this.progressDialog.show();
			AppManager.runInBackground(tokenRequestTask);
		}
	}

	@Override
	public final void onCancelled() {
		this.listener.onCancelled();
	}

	public final void showAuthorizationDialog(String authorizationUrl) {
		this.authorizationUrl = authorizationUrl;
		AuthDialog dialog = new AuthDialog(this.activity, this.authorizationUrl, this, this.callbackUrl);
		dialog.setMessage(this.progressMessage);
		dialog.show();
	}

	/**
	 * Both abort paths log the message and report a cancellation, not an error, to the listener.
	 */
	public final void abortAuthorization(String message) {
		ServiceLocator.getLogger().warn(this, message);
		listener.onCancelled();
	}

	public final void deliverTokens(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		
		listener.onTokensReceived(this.token, this.tokenSecret);
	}

	public final void abortAccessTokenRequest(String message) {
		ServiceLocator.getLogger().warn(this, message);
		listener.onCancelled();
	}
	
}
