package com.lanleto.logic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.google.gson.Gson;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppConfig;

import java.util.List;

/**
 * The type Facebook profile fetcher.
 */
public final class FacebookProfileFetcher {
    /**
     * The Session.
     */
    private FacebookSessionManager session;
    private Activity activity = null;
    /**
     * The Profile.
     */
    FacebookUserDetailsResponseItem profile;
    /**
     * The Listener.
     */
    FacebookProfileListener listener = null;
    private boolean canFetch = true;
    /**
     * The Gson.
     */
    Gson gson;

    /**
     * Instantiates a new Facebook profile fetcher.
     *
     * @param activity the activity
     * @param listener the listener
     */
    public FacebookProfileFetcher(Activity activity, FacebookProfileListener listener) {
        this.listener = listener;
        this.activity = activity;
        // The app id is read once, at construction. Later changes to AppConfig do not reach this
        // session.
        String appId = AppConfig.facebookAppId;
        session = new FacebookSessionManager(activity, appId);
        gson = new Gson();
    }

    /**
     * Login.
     */
    public final void login() {

        // fetchProfile does nothing while canFetch is false, so it is set to true before each
        // login.
        canFetch = true;
        List<String> permissions = FacebookSessionManager.getDefaultPermissions();
        SocialLoginCallback callback = new SocialLoginCallback(this);
        // When login reports that permission is already granted, the profile is fetched at once.
        // Otherwise fetching waits for SocialLoginCallback.onOpened.
        boolean hasPermission = session.login(true, activity, permissions, callback);
        if (hasPermission) {
            fetchProfile();
        }

    }

    /**
     * Fetch profile.
     */
    public final void fetchProfile() {
        if (this.canFetch) {
            UIManager uiManager = UIManager.getInstance();
            StringCache.get(StringKey.LOADING);
            // Progress text is shown before the request is sent. No code in this class clears it.
            uiManager.postErrorText(StringCache.get(StringKey.PDTEXT));
            Bundle params = new Bundle();
            // Only these fields are requested. FacebookGraphCallback parses the reply into
            // FacebookUserDetailsResponseItem.
            params.putString("fields", "name,username,first_name,last_name,email");
            // "me" is the Graph API path for the logged-in session user.
            Request request = new Request(this.session.getSession(), "me", params, HttpMethod.GET);
            request.setCallback(new FacebookGraphCallback(this));
            FacebookSessionManager.executeRequest(request);
        }

    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        session.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save state.
     *
     * @param outState the out state
     */
    public final void saveState(Bundle outState) {
        session.onSaveInstanceState(outState);

    }


    /**
     * Restore state.
     *
     * @param savedState the saved state
     */
    public final void restoreState(Bundle savedState) {
        session.onCreate(savedState);
    }

    /**
     * On resume.
     */
    public final void onResume() {
        session.onResume();
    }


    /**
     * On pause.
     */
    public final void onPause() {
        session.onPause();
    }

    /**
     * On stop.
     */
    public final void onStop() {
        // The host's stop is mapped to the session's onDestroy.
        session.onDestroy();
    }

}
