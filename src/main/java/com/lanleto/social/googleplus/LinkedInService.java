/*
 * Connects a user's LinkedIn account and fetches profiles, network updates and people searches for
 * the social layer. authorize passes this object to an OAuthFlow as its TokenListener, so the
 * attempt ends in onTokensReceived or onCancelled, and the outcome goes back to the weakly held
 * activity. Each lookup builds a URL and passes it through send to RequestManager; the reply
 * returns to onSuccess or onFailure, which reach the listener that login, reauthorize or
 * lookupByQuery stored last in callbackRef. setCallback starts a two-step profile-then-updates
 * chain whose state lives in sessionInfo and currentUser.
 */
package com.lanleto.social.googleplus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.RequestManager;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.RestRequest;
import com.lanleto.network.items.ContactResponse;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.auth.TokenListener;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.OAuthFlow;
import com.lanleto.social.parsers.ParserFactory;
import com.lanleto.social.parsers.linkedin.JsonIdentitiesParser;
import com.lanleto.social.parsers.linkedin.JsonIdentityParser;
import com.lanleto.social.parsers.linkedin.JsonMediaParser;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.json.JSONObject;

/**
 * LinkedIn provider on the v1 REST API with JSON replies. OAuth 1.0a tokens come from OAuthFlow and
 * live in default shared preferences; every request is signed while authorized, and responses
 * are dispatched in onSuccess by operation id.
 */
public final class LinkedInService implements ResponseListener, SocialProvider, TokenListener {

    /* request operation ids */
    private static final int LOGIN_OPERATION = 13391;
    /**
     * Each value tags one kind of request, so that onSuccess and onFailure can tell the replies
     * apart.
     */
    private static final int REAUTHORIZE_OPERATION = 13392;
    private static final int SEARCH_OPERATION = 13393;
    private static final int POPULATE_OPERATION = 13394;
    private static final int POPULATE_UPDATES_OPERATION = 13395;

    /**
     * Sent with the token pair by every OAuthConsumer this class builds, and given to OAuthFlow in
     * authorize.
     */
    private static final String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";

    /** The profile fields LinkedInParser reads. */
    private static final String PROFILE_FIELDS = ":(id,first-name,last-name,picture-url,picture-urls::(original),headline,distance,"
            + "date-of-birth,twitter-accounts,summary,location:(name),public-profile-url,positions)";

    /**
     * True only while both tokens are known. The constructor or onTokensReceived sets it and
     * clearSession clears it; the lookups send requests, and send signs them, only while it holds.
     */
    boolean authorized = false;
    private String accessToken = null;
    private String accessSecret = null;
    /**
     * Holds the listener of the latest login, reauthorize or lookupByQuery call. The reference is
     * weak, so once that listener is collected its replies are dropped.
     */
    private WeakReference<ProviderListener> callbackRef = null;
    private WeakReference<SocialAuthorizingActivity> activityRef = null;
    /**
     * Set by refresh and never reset in this class. Once true, onSuccess ignores every reply, and
     * onFailure only goes on clearing a refused session.
     */
    private volatile boolean stopped = false;
    /**
     * sessionInfo and currentUser carry the setCallback chain: the profile reply fills currentUser
     * and the updates reply stores it on sessionInfo. A second setCallback before the chain ends
     * sends the later replies to the newer contact.
     */
    private SocialContact sessionInfo = null;
    private SocialIdentityDetails currentUser = null;

    public LinkedInService() {
        super();
        this.loadCredentials();
        // Both values must be non-empty; a stored token without its secret leaves the instance
        // unauthorized.
        if (!AppManager.isNullOrEmpty(this.accessSecret) && !AppManager.isNullOrEmpty(this.accessToken)) {
            this.authorized = true;
        }
    }

    private void loadCredentials() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        this.accessSecret = settings.getString("linkedinaccesssecret", null);
        this.accessToken = settings.getString("linkedinaccesstoken", null);
    }

    private OAuthConsumer createConsumer() {
        // Reloads from preferences on every call, so each signer uses the pair last committed
        // there.
        loadCredentials();
        final OAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        consumer.setTokenWithSecret(this.accessToken, this.accessSecret);
        return consumer;
    }

    private void clearSession() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
        editor.remove("linkedinaccesssecret");
        editor.remove("linkedinaccesstoken");
        // commit writes synchronously, so a createConsumer right after sees the keys gone; the
        // manager's callback is then told that LinkedIn is disconnected.
        editor.commit();
        this.accessSecret = null;
        this.accessToken = null;
        this.authorized = false;
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.LINKEDIN, false);
    }

    /**
     * All-digit ids are member ids ("id=123"); anything else is taken as a public profile URL
     * ("url=...").
     */
    private static String personPath(final String idOrUrl) {
        // Callers pass only non-empty ids. Example: "12345" gives .../people/id=12345, while a
        // profile URL is percent-encoded, colon and slashes included, after url=.
        final String key = TextUtils.isDigitsOnly(idOrUrl) ? "id=" : "url=";
        return "https://api.linkedin.com/v1/people/" + key + Uri.encode(idOrUrl);
    }

    private int send(final String url, final int operation, final Class<?> parser) {
        // The JSON flag must join an existing query with &. An updates path already carries
        // ?scope=self and gets &format=json, while a PROFILE_FIELDS path has no ? and gets
        // ?format=json.
        final String separator = url.contains("?") ? "&" : "?";
        final RestRequest request = new RestRequest(url + separator + "format=json", this, 1, operation, new ParserFactory());
        // Whether to sign is decided when the request is built, from authorized as it stands then.
        if (this.authorized) {
            request.setInterceptor(this.createConsumer());
        }
        request.setParserClass(parser);
        // Returns the id RequestManager gives the request, which lookupByQuery hands on to its
        // caller.
        return RequestManager.getInstance().execute(request);
    }

    @Override
    public SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.LINKEDIN;
    }

    @Override
    public void setListener(final ProviderListener listener) {
        // Posted rather than called directly, and authorized is read only when the runnable runs,
        // so the listener hears the state as it is at that moment.
        AppManager.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(LinkedInService.this, authorized);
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
                "https://www.linkedin.com/uas/oauth/authorize",
                "https://api.linkedin.com/uas/oauth/accessToken",
                "https://api.linkedin.com/uas/oauth/requestToken",
                "callback://callback",
                activity,
                this);
        flow.setProgressMessage(SocialNetworkManager.getInstance().getIdentity());
        flow.beginAuthentication();
    }

    @Override
    public void onTokensReceived(final String accessToken, final String accessSecret) {
        // If either value is null, nothing is stored and authorized keeps its earlier value, which
        // is then what the activity is told.
        if ((accessToken != null) && (accessSecret != null)) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
            editor.putString("linkedinaccesssecret", accessSecret);
            editor.putString("linkedinaccesstoken", accessToken);
            editor.commit();
            this.accessSecret = accessSecret;
            this.accessToken = accessToken;
            this.authorized = true;
            SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.LINKEDIN, true);
        }
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.LINKEDIN, this.authorized);
        }
    }

    @Override
    public void onCancelled() {
        // Reports false even when an earlier session is still stored.
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.LINKEDIN, false);
        }
    }

    @Override
    public void logout() {
        this.clearSession();
    }

    @Override
    public void refresh() {
        // Only marks the instance stopped; nothing is reloaded, and replies still in flight are
        // then ignored.
        this.stopped = true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * Loads the contact's own network updates. The stream needs a session (see
     * SocialNetworkEnum), so without one, or without an id, the listener is told onConnected.
     */
    @Override
    public void login(final ProviderListener listener, final SocialContact contact) {
        final String id = contact.getNetworkId(SocialNetworkEnum.LINKEDIN);
        this.callbackRef = new WeakReference<>(listener);
        // An empty id or no session skips the request and reports onConnected at once, on the
        // calling thread.
        if (!TextUtils.isEmpty(id) && this.authorized) {
            send(personPath(id) + "/network/updates?scope=self", LOGIN_OPERATION, JsonMediaParser.class);
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Loads the contact's profile.
     */
    @Override
    public void reauthorize(final ProviderListener listener, final SocialContact contact) {
        final String id = contact.getNetworkId(SocialNetworkEnum.LINKEDIN);
        this.callbackRef = new WeakReference<>(listener);
        // Same guard as login; the profile comes back as one SocialIdentityDetails, which goes to
        // onDetailsLoaded.
        if (!TextUtils.isEmpty(id) && this.authorized) {
            send(personPath(id) + PROFILE_FIELDS, REAUTHORIZE_OPERATION, JsonIdentityParser.class);
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Loads profile and updates and stores them on the contact; the updates request follows once
     * the profile has arrived.
     */
    @Override
    public void setCallback(final SocialContact contact) {
        this.sessionInfo = contact;
        final String id = contact.getNetworkId(SocialNetworkEnum.LINKEDIN);
        // Without an id or a session, nothing is sent and nothing is reported, since this call has
        // no listener; sessionInfo is replaced anyway.
        if (!TextUtils.isEmpty(id) && this.authorized) {
            send(personPath(id) + PROFILE_FIELDS, POPULATE_OPERATION, JsonIdentityParser.class);
        }
    }

    /**
     * Returns the request id, or -1 when not authorized, in which case onConnected is called
     * instead of searching.
     */
    @Override
    public int lookupByQuery(final String query, final ProviderListener listener) {
        int uniqueID = -1;
        this.callbackRef = new WeakReference<>(listener);
        if (this.authorized) {
            // Name search through people-search. The keywords are percent-encoded, so a space
            // becomes %20, and the existing ? makes send append &format=json.
            uniqueID = send("https://api.linkedin.com/v1/people-search:(people:(id,first-name,last-name,picture-url,headline,distance,public-profile-url))?keywords="
                    + Uri.encode(query), SEARCH_OPERATION, JsonIdentitiesParser.class);
        } else {
            listener.onConnected(this);
        }
        return uniqueID;
    }

    /**
     * LinkedIn is not searched by phone or e-mail (see SocialNetworkEnum), so nothing is sent.
     */
    @Override
    public int lookupByField(final String query, final ProviderListener listener, final SearchField field) {
        // Returns 0, not the -1 that lookupByQuery uses when it sends nothing.
        return 0;
    }

    @Override
    public void onSuccess(final NetworkResponse<?> result, final int operation) {
        // A stopped instance drops every reply, including the POPULATE chain, so the contact then
        // gets no LinkedIn details.
        if (this.stopped) {
            return;
        }
        // Read once per reply. It is null when no caller was stored or the caller was collected;
        // caller-facing results are then dropped, while the POPULATE steps still run.
        final ProviderListener listener = (this.callbackRef != null) ? this.callbackRef.get() : null;
        switch (operation) {
            case LOGIN_OPERATION: {
                final SocialIdentity[] updates = (SocialIdentity[]) result.getData();
                if (listener != null) {
                    // An empty updates array counts as no data and is reported as onConnected
                    // instead of as an empty list.
                    if (updates.length > 0) {
                        listener.onIdentitiesLoaded(this, updates);
                    } else {
                        listener.onConnected(this);
                    }
                }
            }
            break;
            case REAUTHORIZE_OPERATION: {
                if (listener != null) {
                    listener.onDetailsLoaded(this, (SocialIdentityDetails) result.getData());
                }
            }
            break;
            case SEARCH_OPERATION: {
                if (listener != null) {
                    // Results are reported as a NAME search, the only search this class sends.
                    listener.onSearchResults(this, (SocialIdentityDetails[]) result.getData(), SearchField.NAME);
                }
            }
            break;
            case POPULATE_OPERATION: {
                // Keeps the profile until the updates reply comes. The updates request is sent
                // only from here, so its reply comes after the profile reply of the same chain.
                this.currentUser = (SocialIdentityDetails) result.getData();
                send(personPath(this.sessionInfo.getNetworkId(SocialNetworkEnum.LINKEDIN)) + "/network/updates?scope=self",
                        POPULATE_UPDATES_OPERATION, JsonMediaParser.class);
            }
            break;
            case POPULATE_UPDATES_OPERATION: {
                // Attaches the updates to the profile as its feeds before the details are stored
                // on the contact.
                this.currentUser.setFeeds((SocialIdentity[]) result.getData());
                this.sessionInfo.setIdentityDetails(SocialNetworkEnum.LINKEDIN, this.currentUser);
            }
            break;
            default:
                break;
        }
    }

    /**
     * A 401 in the error body means the token is no longer accepted: the session is cleared. A
     * failed search completes with no results; a failed updates load still stores the profile;
     * other failures are reported as onConnected.
     */
    @Override
    public void onFailure(final NetworkResponse<?> result, final int operation) {
        boolean unauthorized = false;
        // Only a ContactResponse whose tag is a String is checked, and the tag is read as a JSON
        // error body.
        if (result instanceof ContactResponse && result.getTag() instanceof String) {
            try {
                // Example: a body of {"status":401,...} clears the session, while a body without a
                // status gives optInt's 0 and keeps it.
                unauthorized = new JSONObject((String) result.getTag()).optInt("status") == 401;
            } catch (Exception ex) {
                // A body that is not JSON is logged and treated as not refused.
                DebugLog.logDebug(this, "LinkedIn error body is not JSON");
            }
        }
        if (unauthorized) {
            DebugLog.logWarn(this, "Removing LinkedIn session because the token was refused");
            // Runs before the stopped check, so a refused token is cleared even after refresh.
            this.clearSession();
        }
        if (this.stopped) {
            return;
        }
        // The profile has already arrived, so it is stored without feeds.
        if (operation == POPULATE_UPDATES_OPERATION) {
            this.sessionInfo.setIdentityDetails(SocialNetworkEnum.LINKEDIN, this.currentUser);
        } else if (operation != POPULATE_OPERATION && (this.callbackRef != null) && (this.callbackRef.get() != null)) {
            if (operation == SEARCH_OPERATION) {
                this.callbackRef.get().onSearchResults(this, new SocialIdentityDetails[]{}, SearchField.NAME);
            } else {
                this.callbackRef.get().onConnected(this);
            }
        }
    }
}
