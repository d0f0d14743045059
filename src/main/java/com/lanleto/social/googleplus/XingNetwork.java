/*
 * Connects a user's XING account for sign-in and checks that the stored session is still accepted.
 * authorize runs an OAuthFlow that calls back onTokensReceived or onCancelled; new tokens are
 * saved, reported to the weakly held activity and checked with a VERIFY request. login and
 * reauthorize send the same signed users/me request tagged LOGIN, and its reply, success or
 * failure, ends in onConnected on the listener in callbackRef. A failure whose body names an error
 * clears the session from preferences and tells the network manager.
 */
package com.lanleto.social.googleplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.RequestManager;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.RestRequest;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.auth.TokenListener;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.OAuthFlow;
import com.lanleto.social.parsers.ParserFactory;
import com.lanleto.social.parsers.XingResponseParser;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * XING provider. Only sign-in is supported (see SocialNetworkEnum): OAuth 1.0a tokens come from
 * OAuthFlow and live in default shared preferences, and the session is checked against
 * users/me, whose reply XingResponseParser reads for an error only. Xing data is not loaded.
 */
public final class XingNetwork implements ResponseListener, SocialProvider, TokenListener {

    /* request operation ids */
    private static final int LOGIN_OPERATION = 13401;
    /**
     * LOGIN replies reach the listener; a VERIFY reply matters only when it fails with an error
     * body.
     */
    private static final int VERIFY_OPERATION = 13402;

    private static final String CONSUMER_KEY = "YOUR_XING_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_XING_CONSUMER_SECRET";
    /**
     * Every request this class sends goes to this URL, built by verify.
     */
    private static final String verifyUrl = "https://api.xing.com/v1/users/me";

    /**
     * True only while both tokens are known; set by the constructor or onTokensReceived, and
     * cleared by clearSession.
     */
    boolean authorized = false;
    private String accessToken = null;
    private String accessSecret = null;
    /**
     * Replaced on every login. The reference is weak, so a collected listener gets no onConnected.
     */
    private WeakReference<ProviderListener> callbackRef = null;
    private WeakReference<SocialAuthorizingActivity> activityRef = null;
    /**
     * Set only by refresh. Once true, no listener hears of replies, though onFailure still clears
     * a refused session.
     */
    private volatile boolean stopped = false;

    public XingNetwork() {
        super();
        this.loadCredentials();
        // Both values must be non-empty for the instance to start signed in.
        if (!AppManager.isNullOrEmpty(this.accessSecret) && !AppManager.isNullOrEmpty(this.accessToken)) {
            this.authorized = true;
        }
    }

    private void loadCredentials() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        this.accessSecret = settings.getString("xingaccesssecret", null);
        this.accessToken = settings.getString("xingaccesstoken", null);
    }

    private OAuthConsumer createConsumer() {
        // Reads the pair from preferences on every call instead of using the fields.
        loadCredentials();
        final OAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        consumer.setTokenWithSecret(this.accessToken, this.accessSecret);
        return consumer;
    }

    private void clearSession() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
        editor.remove("xingaccesssecret");
        editor.remove("xingaccesstoken");
        // Synchronous commit, after which the manager's callback hears that XING is disconnected;
        // logout and onFailure both end here.
        editor.commit();
        this.accessSecret = null;
        this.accessToken = null;
        this.authorized = false;
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.XING, false);
    }

    private void verify(final int operation) {
        // No format parameter is added, and every request is signed through createConsumer.
        final RestRequest request = new RestRequest(verifyUrl, this, 1, operation, new ParserFactory());
        request.setInterceptor(this.createConsumer());
        request.setParserClass(XingResponseParser.class);
        RequestManager.getInstance().execute(request);
    }

    @Override
    public SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.XING;
    }

    @Override
    public void setListener(final ProviderListener listener) {
        // Posted, and authorized is read when the runnable runs, not when setListener is called.
        AppManager.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(XingNetwork.this, authorized);
                }
            }
        });
    }

    @Override
    public void authorize(final ProviderListener listener, final SocialAuthorizingActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Same argument order as the Twitter flow: key, secret, authorize, access token, request
        // token and callback URL.
        final OAuthFlow flow = new OAuthFlow(CONSUMER_KEY, CONSUMER_SECRET,
                "https://api.xing.com/v1/authorize",
                "https://api.xing.com/v1/access_token",
                "https://api.xing.com/v1/request_token",
                "callback://callback",
                activity,
                this);
        flow.setProgressMessage(SocialNetworkManager.getInstance().getIdentity());
        flow.beginAuthentication();
    }

    /**
     * Tokens are committed before the verify request, because createConsumer reloads them from
     * preferences to sign it.
     */
    @Override
    public void onTokensReceived(final String accessToken, final String accessSecret) {
        // If either value is null, nothing is stored or verified, and the activity hears the
        // earlier authorized value.
        if ((accessToken != null) && (accessSecret != null)) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
            editor.putString("xingaccesssecret", accessSecret);
            editor.putString("xingaccesstoken", accessToken);
            editor.commit();
            this.accessSecret = accessSecret;
            this.accessToken = accessToken;
            this.authorized = true;
            SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.XING, true);
            // If this check fails with an error body, onFailure clears the session that was just
            // stored.
            this.verify(VERIFY_OPERATION);
        }
        // The activity hears true as soon as the tokens are stored, before the verify reply
        // arrives.
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.XING, this.authorized);
        }
    }

    @Override
    public void onCancelled() {
        // Reports false whatever session is stored.
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.XING, false);
        }
    }

    @Override
    public void logout() {
        this.clearSession();
    }

    @Override
    public void refresh() {
        // Marks the instance stopped, so replies already in flight and later ones no longer reach
        // a listener.
        this.stopped = true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * Checks that the stored session is still accepted, then reports onConnected; there is no Xing
     * data to load.
     */
    @Override
    public void login(final ProviderListener listener, final SocialContact contact) {
        this.callbackRef = new WeakReference<>(listener);
        // Without a session, onConnected is called on the calling thread and no request is sent.
        if (this.authorized) {
            this.verify(LOGIN_OPERATION);
        } else {
            listener.onConnected(this);
        }
    }

    @Override
    public void reauthorize(final ProviderListener listener, final SocialContact contact) {
        // Checks the session in the same way, under the same LOGIN id.
        this.login(listener, contact);
    }

    /**
     * Xing profiles are not loaded, so the contact gets no Xing details.
     */
    @Override
    public void setCallback(final SocialContact contact) {
        // Nothing is requested, and the contact is left as it is.
        DebugLog.logDebug(this, "Xing details are not loaded");
    }

    /**
     * Xing is not searched (see SocialNetworkEnum), so nothing is sent.
     */
    @Override
    public int lookupByQuery(final String query, final ProviderListener listener) {
        // Returns 0 and never calls the listener.
        return 0;
    }

    @Override
    public int lookupByField(final String query, final ProviderListener listener, final SearchField field) {
        return 0;
    }

    @Override
    public void onSuccess(final NetworkResponse<?> result, final int operation) {
        // Only LOGIN replies are reported; a VERIFY success needs nothing, because the tokens are
        // already stored.
        if (!this.stopped && operation == LOGIN_OPERATION && (this.callbackRef != null) && (this.callbackRef.get() != null)) {
            this.callbackRef.get().onConnected(this);
        }
    }

    /**
     * An error_name in the error body (for example INVALID_OAUTH_TOKEN) means the session is no
     * longer accepted and is cleared.
     */
    @Override
    public void onFailure(final NetworkResponse<?> result, final int operation) {
        // Any String tag that contains error_name counts, without parsing; other failures keep the
        // session.
        if (result != null && result.getTag() instanceof String && ((String) result.getTag()).contains("error_name")) {
            DebugLog.logWarn(this, "Removing Xing session: " + result.getTag());
            this.clearSession();
        }
        // A failed login still ends in onConnected, after any clearing, so the caller gets its
        // completion call either way.
        if (!this.stopped && operation == LOGIN_OPERATION && (this.callbackRef != null) && (this.callbackRef.get() != null)) {
            this.callbackRef.get().onConnected(this);
        }
    }
}
