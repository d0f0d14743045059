/*
 * Connects contacts to Instagram: an access token is obtained through an in-app OAuth dialog, then
 * a contact's profile, recent media or a user search is loaded over the REST API. Each send builds
 * the URL with the token or the client id and hands a RestRequest to RequestManager with an
 * operation id; replies return to onSuccess or onFailure, which switch on that id. The listener of
 * the latest login, reauthorize or search call receives those replies. setCallback chains a
 * profile request into a media request through sessionInfo and currentUser. After refresh every
 * later result is dropped.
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
import com.lanleto.social.auth.RedirectListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.oauth.AuthDialog;
import com.lanleto.social.parsers.ParserFactory;
import com.lanleto.social.parsers.instagram.InstagramMediaParser;
import com.lanleto.social.parsers.instagram.InstagramUserParser;
import com.lanleto.social.parsers.instagram.InstagramUsersParser;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Instagram provider on the v1 REST API. The access token comes from the implicit OAuth 2 flow in
 * an AuthDialog and lives in default shared preferences; responses are dispatched in onSuccess by
 * operation id.
 */
public final class InstagramService implements ResponseListener, SocialProvider, RedirectListener {

    /* request operation ids */
    private static final int LOGIN_OPERATION = 13381;
    private static final int REAUTHORIZE_OPERATION = 13382;
    private static final int SEARCH_OPERATION = 13383;
    private static final int POPULATE_OPERATION = 13384;
    /**
     * Sent only from onSuccess after a POPULATE_OPERATION reply, never directly by a public
     * method.
     */
    private static final int POPULATE_MEDIA_OPERATION = 13385;

    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    /**
     * Sent in the authorize URL and also given to AuthDialog; onRedirect then reads the token from
     * the address it reports.
     */
    private static final String REDIRECT_URL = "callback://callback";
    private static final String API_URL = "https://api.instagram.com/v1/";

    /**
     * True exactly while a token is held: taken from the stored token in the constructor, set by
     * onRedirect, cleared by clearSession. buildUrl chooses access_token or client_id by it.
     */
    boolean authorized = false;
    private String accessToken = null;
    /**
     * Weak, so a listener that is gone gets no reply. login, reauthorize and lookupByQuery each
     * replace it, so a reply to an earlier request goes to the newest listener.
     */
    private WeakReference<ProviderListener> callbackRef = null;
    private WeakReference<SocialAuthorizingActivity> activityRef = null;
    /**
     * Set only by refresh and never cleared in this class. onSuccess then ignores every reply;
     * onFailure still clears a revoked token first.
     */
    private volatile boolean stopped = false;
    /**
     * These two hold the setCallback target and its loaded profile between the POPULATE and
     * POPULATE_MEDIA replies; a second setCallback before the first finishes replaces sessionInfo.
     */
    private SocialContact sessionInfo = null;
    private SocialIdentityDetails currentUser = null;

    public InstagramService() {
        super();
        this.loadCredentials();
        // An empty stored token counts as not authorized.
        this.authorized = !AppManager.isNullOrEmpty(this.accessToken);
    }

    private void loadCredentials() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        this.accessToken = settings.getString("instagramaccesstoken", null);
    }

    private void clearSession() {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
        editor.remove("instagramaccesstoken");
        // commit writes the removal at once, so an InstagramService built afterwards loads no
        // token.
        editor.commit();
        this.accessToken = null;
        this.authorized = false;
        // The shared state callback hears of the sign-out also when the server revoked the token.
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.INSTAGRAM, false);
    }

    /**
     * For example "users/123/media/recent/" gives
     * https://api.instagram.com/v1/users/123/media/recent/?access_token=...; without a token the
     * client id is sent instead.
     */
    private String buildUrl(final String path, final List<NameValuePair> params) {
        // params is changed in place, so every caller passes a fresh list. For example,
        // "users/search" with q=ann and token abc becomes API_URL +
        // users/search?q=ann&access_token=abc.
        if (this.authorized) {
            params.add(new BasicNameValuePair("access_token", this.accessToken));
        } else {
            params.add(new BasicNameValuePair("client_id", CLIENT_ID));
        }
        return API_URL + path + "?" + URLEncodedUtils.format(params, "utf-8");
    }

    private int send(final String path, final List<NameValuePair> params, final int operation, final Class<?> parser) {
        // parser names the class that turns the body into the value read back by getData in
        // onSuccess. The returned id comes from RequestManager.execute, and lookupByQuery hands it
        // back.
        final RestRequest request = new RestRequest(buildUrl(path, params), this, 1, operation, new ParserFactory());
        request.setParserClass(parser);
        return RequestManager.getInstance().execute(request);
    }

    @Override
    public SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.INSTAGRAM;
    }

    @Override
    public void setListener(final ProviderListener listener) {
        // authorized is read when the posted runnable runs, not when setListener is called.
        AppManager.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(InstagramService.this, authorized);
                }
            }
        });
    }

    @Override
    public void authorize(final ProviderListener listener, final SocialAuthorizingActivity activity) {
        // Kept weak so a finished activity is not held; onRedirect and onCancelled report to it
        // only while it still exists.
        this.activityRef = new WeakReference<>(activity);
        // response_type=token selects the implicit flow, so the token arrives in the redirect
        // address and no code exchange follows.
        final String url = "https://api.instagram.com/oauth/authorize/?client_id=" + CLIENT_ID
                + "&redirect_uri=" + Uri.encode(REDIRECT_URL) + "&response_type=token";
        final AuthDialog dialog = new AuthDialog(activity, url, this, REDIRECT_URL);
        dialog.setMessage(SocialNetworkManager.getInstance().getIdentity());
        dialog.show();
    }

    /**
     * The token comes back in the fragment, e.g. callback://callback#access_token=abc; a refusal
     * comes back as ?error=access_denied and counts as cancelled.
     */
    @Override
    public void onRedirect(final String url) {
        String token = null;
        final int start = url.indexOf("access_token=");
        if (start != -1) {
            final int end = url.indexOf('&', start);
            token = (end == -1) ? url.substring(start + "access_token=".length()) : url.substring(start + "access_token=".length(), end);
        }
        // An empty value, as in access_token=&x=1, also lands here because end then equals the
        // token start.
        if (TextUtils.isEmpty(token)) {
            DebugLog.logWarn(this, "Instagram authorization returned no token");
            onCancelled();
            return;
        }
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
        editor.putString("instagramaccesstoken", token);
        editor.commit();
        this.accessToken = token;
        this.authorized = true;
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.INSTAGRAM, true);
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.INSTAGRAM, true);
        }
    }

    @Override
    public void onCancelled() {
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.INSTAGRAM, false);
        }
    }

    @Override
    public void logout() {
        this.clearSession();
    }

    @Override
    public void refresh() {
        this.stopped = true;
    }

    /**
     * Nothing to do: the token arrives through onRedirect, not through an activity result.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * Loads the recent media of the contact's Instagram account. Without an id the listener is
     * told onConnected and nothing is requested.
     */
    @Override
    public void login(final ProviderListener listener, final SocialContact contact) {
        final String id = contact.getNetworkId(SocialNetworkEnum.INSTAGRAM);
        // Set before the id check, so even on the onConnected path this listener becomes the
        // target of later replies.
        this.callbackRef = new WeakReference<>(listener);
        if (!TextUtils.isEmpty(id)) {
            // Uri.encode keeps an id containing reserved characters inside one path segment.
            send("users/" + Uri.encode(id) + "/media/recent/", new ArrayList<NameValuePair>(), LOGIN_OPERATION, InstagramMediaParser.class);
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Loads the profile of the contact's Instagram account.
     */
    @Override
    public void reauthorize(final ProviderListener listener, final SocialContact contact) {
        final String id = contact.getNetworkId(SocialNetworkEnum.INSTAGRAM);
        this.callbackRef = new WeakReference<>(listener);
        if (!TextUtils.isEmpty(id)) {
            send("users/" + Uri.encode(id) + "/", new ArrayList<NameValuePair>(), REAUTHORIZE_OPERATION, InstagramUserParser.class);
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Loads profile and recent media and stores them on the contact. The media request follows
     * once the profile has arrived.
     */
    @Override
    public void setCallback(final SocialContact contact) {
        // No listener is involved: the result is only stored on the contact, and failures are not
        // reported to anyone.
        this.sessionInfo = contact;
        final String id = contact.getNetworkId(SocialNetworkEnum.INSTAGRAM);
        if (!TextUtils.isEmpty(id)) {
            send("users/" + Uri.encode(id) + "/", new ArrayList<NameValuePair>(), POPULATE_OPERATION, InstagramUserParser.class);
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
            final List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("q", query));
            uniqueID = send("users/search", params, SEARCH_OPERATION, InstagramUsersParser.class);
        } else {
            listener.onConnected(this);
        }
        return uniqueID;
    }

    /**
     * Instagram is not searched by phone or e-mail (see SocialNetworkEnum), so nothing is sent.
     */
    @Override
    public int lookupByField(final String query, final ProviderListener listener, final SearchField field) {
        // Returns 0 without touching the listener, so neither results nor onConnected follow this
        // call.
        return 0;
    }

    @Override
    public void onSuccess(final NetworkResponse<?> result, final int operation) {
        // Everything after refresh is ignored, including the POPULATE step, so its media request
        // is never sent.
        if (this.stopped) {
            return;
        }
        // Read once per reply; with the listener gone nothing is reported, but the POPULATE steps
        // still run because they need no listener.
        final ProviderListener listener = (this.callbackRef != null) ? this.callbackRef.get() : null;
        switch (operation) {
            case LOGIN_OPERATION: {
                final SocialIdentity[] media = (SocialIdentity[]) result.getData();
                if (listener != null) {
                    // An empty media array counts as nothing to show and is reported as
                    // onConnected.
                    if (media.length > 0) {
                        listener.onIdentitiesLoaded(this, media);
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
                    // Always reported as a NAME search, the only field lookupByQuery searches by.
                    listener.onSearchResults(this, (SocialIdentityDetails[]) result.getData(), SearchField.NAME);
                }
            }
            break;
            case POPULATE_OPERATION: {
                this.currentUser = (SocialIdentityDetails) result.getData();
                // The media request uses the id from the loaded profile, not the contact's stored
                // id.
                send("users/" + Uri.encode(this.currentUser.getId()) + "/media/recent/", new ArrayList<NameValuePair>(), POPULATE_MEDIA_OPERATION, InstagramMediaParser.class);
            }
            break;
            case POPULATE_MEDIA_OPERATION: {
                // The feeds are attached before storing, so the contact receives the profile and
                // its media together.
                this.currentUser.setFeeds((SocialIdentity[]) result.getData());
                this.sessionInfo.setIdentityDetails(SocialNetworkEnum.INSTAGRAM, this.currentUser);
            }
            break;
            default:
                break;
        }
    }

    /**
     * An OAuthAccessTokenException in the error body means the token was revoked: the session is
     * cleared. A failed search completes with no results; a failed media load still stores the
     * profile; other failures are reported as onConnected.
     */
    @Override
    public void onFailure(final NetworkResponse<?> result, final int operation) {
        boolean tokenRevoked = false;
        // Only a ContactResponse whose tag is a String carries the error body. A body such as
        // {"meta":{"error_type":"OAuthAccessTokenException"}} marks the token revoked; an
        // unparsable body leaves the session alone.
        if (result instanceof ContactResponse && result.getTag() instanceof String) {
            try {
                final JSONObject meta = new JSONObject((String) result.getTag()).optJSONObject("meta");
                if (meta != null && "OAuthAccessTokenException".equals(meta.optString("error_type"))) {
                    tokenRevoked = true;
                }
            } catch (Exception ex) {
                DebugLog.logDebug(this, "Instagram error body is not JSON");
            }
        }
        if (tokenRevoked) {
            DebugLog.logWarn(this, "Removing Instagram session because the token was revoked");
            this.clearSession();
        }
        // The revoked token has already been cleared above, so it is dropped even after refresh.
        if (this.stopped) {
            return;
        }
        if (operation == POPULATE_MEDIA_OPERATION) {
            // The profile is stored without feeds, since the media never arrived.
            this.sessionInfo.setIdentityDetails(SocialNetworkEnum.INSTAGRAM, this.currentUser);
        } else if (operation != POPULATE_OPERATION && (this.callbackRef != null) && (this.callbackRef.get() != null)) {
            if (operation == SEARCH_OPERATION) {
                this.callbackRef.get().onSearchResults(this, new SocialIdentityDetails[]{}, SearchField.NAME);
            } else {
                this.callbackRef.get().onConnected(this);
            }
        }
    }
}
