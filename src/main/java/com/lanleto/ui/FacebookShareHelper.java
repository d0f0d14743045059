/*
 * Posts a share entry to the user's Facebook feed through the Facebook SDK. When a session is
 * already open, share picks the post style from the mode. Otherwise it hides the progress dialog
 * and starts a login that asks for publish_stream. Once the session opens, onOpened retries the
 * post with the stored shareMode. Both post styles send a POST to me/feed with this object as the
 * callback, so onCompleted shows a toast. The host activity must pass its results to
 * handleActivityResult so the login can finish.
 */
package com.lanleto.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.social.auth.AuthCallback;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.util.AppConfig;

import java.util.Arrays;

/**
 * Facebook Share function implementation class - Handles all calls to the
 * Facebook android SDK for sharing.
 */
public final class FacebookShareHelper implements View.OnClickListener,
		Request.Callback, AuthCallback {

	public String shareLink;
	private FacebookSessionManager facebook;
	private String appId = "YOUR_FACEBOOK_APP_ID";
	private Activity activity = null;
	/**
	 * Set by share and read again in onOpened after login. While it is 0, a login alone posts
	 * nothing.
	 */
	private int shareMode = 0;

	public FacebookShareHelper(Activity activity) {
		this.activity = activity;
		appId = AppConfig.facebookAppId;
		facebook = new FacebookSessionManager(activity, appId);
	}

	/**
	 * Posts to the Facebook feed in the given mode (2 with description, 3
	 * without), logging in first when no session is open.
	 * 
	 * @param mode
	 */

	public final void share(int mode) {
		// The activity is replaced by UIManager's current context on every share. The login, the
		// toast and the preference lookup all use the screen showing at that moment.
		activity = (Activity) UIManager.getInstance().getContext();
		this.shareMode = mode;
		boolean sessionOpen = FacebookSessionManager.isSessionOpen();
		if (shareMode == 3
				&& sessionOpen) {
			postSimple();
		} else if (shareMode == 2
				&& sessionOpen) {
			postWithDetails();
		} else {
			// Any mode other than 2 or 3, or no open session, falls through to login. onClick
			// ignores its view, so null is passed.
			UIManager.getInstance().dismissProgress();
			this.onClick(null);
		}

	}

	@Override
	public void onClick(View view) {
		facebook.login(false, this.activity, Arrays.asList("publish_stream"),
				this);
	}

	@Override
	public void onOpened() {
		if (FacebookSessionManager.isSessionOpen()) {
			try {
				if (shareMode == 2) {
					this.postWithDetails();
				} else if (shareMode == 3) {
					this.postSimple();
				}
			} catch (Exception ex) {
				// Failures while building or sending a post after login are logged here and not
				// passed on.
				DebugLog.logError("facebook.sdk", ("fail activate fb dialog "
						+ ex));
			}
		}
	}

	private void postWithDetails() {

		Session session = Session.getActiveSession();
		if (session != null) {
			String message = "";
			// A logged-in user gets the MY_NAME text, formatted with their caller ID name, placed
			// before the share text and joined by ". ".
			if (UIManager.getInstance().isLoggedIn()) {

				message = StringCache.getFormatted(StringKey.MY_NAME,
						CallerIdSettings.getInstance().getUserCname())
						+ ". " + StringCache.get(StringKey.FB_SHARE);
			} else {
				message = StringCache.get(StringKey.FB_SHARE);
			}
			shareLink = (UIManager.getInstance().getInviteLink());
			String subject = StringCache.get(StringKey.FB_TITLE);

			String pictureUrl = getPictureUrl();
			Bundle parameters = new Bundle();
			parameters.putString("name", subject);
			parameters.putString("description", message);
			parameters.putString("link", " http://" + AppConfig.appDownloadUrl);
			parameters.putString("picture", pictureUrl);
			Request request = new Request(session, "me/feed", parameters,
					HttpMethod.POST, this);
			// The session manager runs the request; its reply arrives in onCompleted.
			FacebookSessionManager.executeRequest(request);
		}

	}

	private void postSimple() {
		Session session = Session.getActiveSession();
		if (session != null) {

			Bundle postParams = new Bundle();
			postParams.putString("name", StringCache.get(StringKey.FB_TITLE));
			postParams.putString("link", " http://" + AppConfig.appDownloadUrl);
			postParams.putString("picture", getPictureUrl());

			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, this);
			FacebookSessionManager.executeRequest(request);
		}

	}

	/**
	 * The picture URL comes from the default shared preferences, falling back to
	 * AppConfig.facebookIconUrl when none is stored.
	 */
	private String getPictureUrl() {
		String pictureUrl;
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		pictureUrl = settings.getString("com.lanleto.consts.fbIconUrl",
				AppConfig.facebookIconUrl);
		return pictureUrl;
	}

	@Override
	public void onError(Exception error) {
		DebugLog.logErrorWithTrace("facebook.sdk", "onError ", error);
	}

	@Override
	public void onClosed() {
		DebugLog.logWarn("facebook.sdk", "onCancel");
	}

	@Override
	public void onCompleted(Response response) {
		Toast.makeText(activity, StringCache.get(StringKey.FBPOSTED),
				Toast.LENGTH_LONG).show();

	}

	/**
	 * Forwards an activity result to the Facebook session.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		facebook.onActivityResult(requestCode, resultCode, data);
	}

}
