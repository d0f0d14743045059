/*
 * Connects the app to the Twitter REST API as a social provider. OAuth tokens live in the default
 * shared preferences; when the provider is authorized, each request is signed by a signpost
 * consumer set as the RestRequest interceptor. Every outgoing call builds a RestRequest with an
 * operation id and a parser class. The shared onSuccess and onFailure callbacks switch on that id
 * to update currentUser, the session contact, or the weakly held listener. setCallback must run
 * before login-type responses arrive, and after refresh sets stopped, successful responses are
 * dropped.
 */
package com.lanleto.social.googleplus;

import oauth.signpost.OAuthConsumer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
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
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.OAuthFlow;
import com.lanleto.social.parsers.ParserFactory;
import com.lanleto.social.parsers2.PhotoSizes;
import com.lanleto.social.parsers2.TwitterIdentityListParser;
import com.lanleto.social.parsers2.TwitterProfileStreamParser;
import com.lanleto.social.parsers2.TwitterTimelineParser;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class TwitterNetwork implements ResponseListener, SocialProvider, TokenListener {

    /* request operation ids */
    private static final int LOGIN_OPERATION = 13371;
    private static final int REAUTHORIZE_OPERATION = 13372;
    private static final int SEARCH_OPERATION = 13373;
    private static final int VERIFY_OPERATION = 13374;
    private static final int TWITTER_PROFILE_PICTURE_OPERATION = 13375;
    /**
     * This is the follow-up to LOGIN_OPERATION. onSuccess issues it when the parsed timeline
     * result carries no user id.
     */
    private static final int LOGIN_OPERATION_EX = 133790;

    /**
     * Set in the constructor when both stored token and secret are non-empty, set when new tokens
     * arrive in onTokensReceived, and cleared by clearSession.
     */
    boolean authorized = false;
    /**
     * Both are loaded from preferences by loadCredentials, which every createConsumer call reruns.
     * Signing therefore always uses the stored values, not whatever these fields held before.
     */
    private String accessToken = null;
    private String accessSecret = null;
    /**
     * The reference is weak, so a listener the UI has dropped can be collected, and every use
     * checks both the reference and its referent. login, reauthorize and lookupByQuery each
     * replace it, so only the most recent listener hears responses.
     */
    private WeakReference<ProviderListener> callbackRef = null;
    private final String userTimelineUrl = "https://api.twitter.com/1.1/statuses/user_timeline.json";
    private final String profileBannerUrl = "https://api.twitter.com/1.1/users/profile_banner.json";
    private final String showUserUrl = "https://api.twitter.com/1.1/users/show.json";
    private final String verifyCredentialsUrl = "https://api.twitter.com/1.1/account/verify_credentials.json";
    final com.google.api.client.http.HttpTransport httpTransport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
    private final String encoding = "utf-8";
    private final String imageSize = "original";
    /**
     * Builds a fresh consumer for each request after reloading the stored token pair. With nothing
     * stored, the token and secret passed in are null.
     */
    private OAuthConsumer createConsumer() {
        loadCredentials();
        OAuthConsumer conse = new oauth.signpost.commonshttp.CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        conse.setTokenWithSecret(this.accessToken, this.accessSecret);
        return conse;
    }

    /**
     * A field becomes null when its preference key is absent. These keys must match the ones
     * written in onTokensReceived and removed in clearSession.
     */
    private void loadCredentials() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        this.accessSecret = settings.getString("twitteraccesssecret", null);
        this.accessToken = settings.getString("twitternaccesstoken", null);
    }

    /**
     * Only refresh writes this flag, and only to true. Once set, onSuccess ignores every response
     * and onFailure skips its listener callbacks.
     */
    private volatile boolean stopped = false;
    /**
     * Set by authorize and read by onTokensReceived and onCancelled to report the OAuth outcome to
     * the activity that started the flow.
     */
    private WeakReference<SocialAuthorizingActivity> activityRef = null;

    /**
     * Removes both stored tokens, nulls the fields, clears authorized and tells the manager's
     * callback that Twitter is disconnected. logout calls it, and so does onFailure when the error
     * body reports an OAuth authentication failure. commit writes synchronously, so a later
     * createConsumer reads no tokens.
     */
    private void clearSession() {

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        final SharedPreferences.Editor editor = settings.edit();

        editor.remove("twitteraccesssecret");
        editor.remove("twitternaccesstoken");
        editor.commit();

        this.accessSecret = null;
        this.accessToken = null;
        this.authorized = false;
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.TWITTER, false);

    }

    /**
     * The session counts as authorized when both stored values are non-empty. The tokens are not
     * checked with the server here.
     */
    public TwitterNetwork() {
        super();
        this.loadCredentials();

        if (!AppManager.isNullOrEmpty(this.accessSecret) && !AppManager.isNullOrEmpty(this.accessToken)) {
            this.authorized = true;
        }
    }

    /**
     * All-digit input is sent as user_id and anything else as screen_name. For example, "12345"
     * gives ?user_id=12345&trim_user=false&include_entities=true, while "abc" gives
     * screen_name=abc. An empty string counts as digits-only and produces an empty user_id.
     */
    private static String buildUserTimelineUrl(final String idOrName) {
        String url = "https://api.twitter.com/1.1/statuses/user_timeline.json";
        if (!url.endsWith("?")) {
            url = url.concat("?");
        }
        List<NameValuePair> params = new ArrayList<>();
        //    statuses/user_timeline  :    user_id  | screen_name
        if (TextUtils.isDigitsOnly(idOrName)) {
            params.add(new BasicNameValuePair("user_id", idOrName));
        } else {
            params.add(new BasicNameValuePair("screen_name", idOrName));
        }
        params.add(new BasicNameValuePair("trim_user", "false"));
        params.add(new BasicNameValuePair("include_entities", "true"));
        // format percent-encodes every name and value in UTF-8 and joins the pairs with &.
        url = url.concat(URLEncodedUtils.format(params, "utf-8"));
        return url;
    }

    /**
     * Uses the same user_id-or-screen_name choice without trim_user. reauthorize and the
     * LOGIN_OPERATION follow-up use it to fetch a single profile.
     */
    private static String buildUserShowUrl(final String idOrName) {
        String url = "https://api.twitter.com/1.1/users/show.json";
        if (!url.endsWith("?")) {
            url = url.concat("?");
        }
        List<NameValuePair> params = new ArrayList<>();
        //    users/show  :    user_id  | screen_name
        if (TextUtils.isDigitsOnly(idOrName)) {
            params.add(new BasicNameValuePair("user_id", idOrName));
        } else {
            params.add(new BasicNameValuePair("screen_name", idOrName));
        }
        params.add(new BasicNameValuePair("include_entities", "true"));
        url = url.concat(URLEncodedUtils.format(params, "utf-8"));
        return url;
    }

    /**
     * The keyword is form-encoded in UTF-8, so "a b" becomes q=a+b. The unencoded string built
     * first is returned only if encoding throws.
     */
    private static String buildUserSearchUrl(
            final String keyword) {
        String url = "https://api.twitter.com/1.1/users/search.json?q=" + keyword;
        try {
            url = "https://api.twitter.com/1.1/users/search.json?q=" + URLEncoder.encode(keyword, com.google.common.base.Charsets.UTF_8.name());
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return url;
    }

    @Override
    public SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.TWITTER;
    }

    @Override
    public void setListener(final ProviderListener listener) {
        // The listener hears onLoginResult with authorized as it stands when the posted runnable
        // executes.
        AppManager.post(new ReportAuthorizedRunnable(this, listener));
    }

    /**
     * With a stored Twitter id, fetches the user's timeline, signed only when authorized, and the
     * LOGIN_OPERATION branch of onSuccess fills the session. With no id, no request is made and
     * the listener gets onConnected immediately.
     */
    @Override
    public void login(final ProviderListener listener, final SocialContact sessionInfo) {
        final String id = sessionInfo.getNetworkId(SocialNetworkEnum.TWITTER);
        this.callbackRef = new WeakReference<>(listener);
        if (!TextUtils.isEmpty(id)) {
            final RestRequest request = new RestRequest(buildUserTimelineUrl(id), this, 1, LOGIN_OPERATION, new ParserFactory());

            if (this.authorized) {
                request.setInterceptor(this.createConsumer());
            }
            request.setParserClass(TwitterTimelineParser.class);
            RequestManager.getInstance().execute(request);
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Has the same shape as login but fetches the users/show profile. The REAUTHORIZE_OPERATION
     * branch hands the parsed details to the listener through onDetailsLoaded.
     */
    @Override
    public void reauthorize(final ProviderListener listener, final SocialContact sessionInfo) {
        final String id = sessionInfo.getNetworkId(SocialNetworkEnum.TWITTER);
        this.callbackRef = new WeakReference<>(listener);
        if (!TextUtils.isEmpty(id)) {
            final RestRequest request = new RestRequest(buildUserShowUrl(id), this, 1, REAUTHORIZE_OPERATION, new ParserFactory());
            if (this.authorized) {
                request.setInterceptor(this.createConsumer());
            }
            request.setParserClass(TwitterProfileStreamParser.class);
            RequestManager.getInstance().execute(request);
        } else {
            listener.onConnected(this);
        }
    }

    /**
     * Starts the OAuth flow in the given activity, with request-token, authorize and access-token
     * endpoints and this object as the TokenListener. The outcome therefore returns through
     * onTokensReceived or onCancelled.
     */
    @Override
    public void authorize(final ProviderListener listener, final SocialAuthorizingActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        OAuthFlow flow = new OAuthFlow("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET",
                "https://api.twitter.com/oauth/authorize",
                "https://api.twitter.com/oauth/access_token",
                "https://api.twitter.com/oauth/request_token",
                "callback://callback",
                activity,
                this);
        flow.setProgressMessage(SocialNetworkManager.getInstance().getIdentity());
        flow.beginAuthentication();
    }

    @Override
    public void logout() {
        this.clearSession();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * Only sets stopped. Afterwards successful responses are ignored and failures notify no
     * listener, but clearing the session on an OAuth error still happens.
     */
    @Override
    public void refresh() {
        this.stopped = true;
    }

    /**
     * The picture, reauthorize and both login branches dereference currentUser, and the login
     * branches also use sessionInfo. setCallback must therefore have run before
     * those responses arrive.
     */
    @Override
    public void onSuccess(final NetworkResponse<?> result,
            final int operation) {
        // Every branch, including the login follow-up, is skipped once refresh has run.
        if (!this.stopped) {
            switch (operation) {
                // Prefers mobile_retina, then web, then mobile. If none is present, photoUrl stays
                // null and neither currentUser nor the session changes. Otherwise the URL is
                // stored on currentUser and published to the session as the Twitter photo source.
                case TWITTER_PROFILE_PICTURE_OPERATION: {

                    final PhotoSizes photoSizes = (PhotoSizes) result.getData();
                    if (photoSizes != null) {
                        String photoUrl = null;
                        if (photoSizes.sizes.containsKey("mobile_retina")) {
                            photoUrl = photoSizes.sizes.get("mobile_retina").url;
                        } else if (photoSizes.sizes.containsKey("web")) {
                            photoUrl = photoSizes.sizes.get("web").url;
                        } else if (photoSizes.sizes.containsKey("mobile")) {
                            photoUrl = photoSizes.sizes.get("mobile").url;
                        }

                        ServiceLocator.getLogger().debug(this, "(bmp arrived) WITTER profile picture url to " + photoUrl);
                        if (photoUrl != null) {
                            currentUser.setPictureUrl(photoUrl);
                            sessionInfo.setPhotoUrl(PhotoSourceEnum.TWITTER, currentUser.getPictureUrl());
                        }
                    }
                }
                break;
                // This answers the verify-credentials request sent after new tokens arrive. It
                // records the authenticated user's id, and an empty id leaves any earlier stored
                // value in place.
                case VERIFY_OPERATION: {
                    final SocialIdentityDetails identityDetails = (SocialIdentityDetails) result.getData();

                    final String userId = identityDetails.getId();
                    if (!TextUtils.isEmpty(userId)) {
                        PreferenceStore.putString("CurrentUserTwitterID", identityDetails.getId());
                    }

                }
                break;
                case SEARCH_OPERATION: {
                    final SocialIdentityDetails[] identities = (SocialIdentityDetails[]) result.getData();
                    // Results go only to the most recent listener from lookupByQuery. If that
                    // listener has been collected, the results are dropped.
                    if ((this.callbackRef != null) && (this.callbackRef.get() != null)) {
                        this.callbackRef.get().onSearchResults(this, identities, SearchField.NAME);
                    }
                    break;
                }
                case REAUTHORIZE_OPERATION: {
                    final SocialIdentityDetails identityDetails = (SocialIdentityDetails) result.getData();

                    // A picture URL already held on currentUser replaces the one in the freshly
                    // parsed profile before the profile reaches the listener.
                    if (!TextUtils.isEmpty(currentUser.getPictureUrl())) {
                        ServiceLocator.getLogger().debug(this, "(bmp arrived) TWITTER profile picture is already set by TWITTER_PROFILE_PICTURE_OPERATION");
                        identityDetails.setPictureUrl(currentUser.getPictureUrl());
                    }

                    if ((this.callbackRef != null) && (this.callbackRef.get() != null)) {
                        this.callbackRef.get().onDetailsLoaded(this, identityDetails);
                    }
                }
                break;
                // This is the profile fetched because the timeline gave no id. It is stored in the
                // session with an empty feed array, since no timeline entries came with it.
                case LOGIN_OPERATION_EX: {
                    final SocialIdentityDetails identityDetails = (SocialIdentityDetails) result.getData();
                    if (!TextUtils.isEmpty(currentUser.getPictureUrl())) {
                        ServiceLocator.getLogger().debug(this, "(bmp arrived) TWITTER profile picture is already set by TWITTER_PROFILE_PICTURE_OPERATION");
                        identityDetails.setPictureUrl(currentUser.getPictureUrl());
                    }

                    identityDetails.setFeeds(new SocialIdentity[]{});
                    this.sessionInfo.setIdentityDetails(SocialNetworkEnum.TWITTER, identityDetails);

                }
                break;
                case LOGIN_OPERATION: {
                    final SocialIdentityDetails identityDetails = (SocialIdentityDetails) result.getData();

                    // When the parsed timeline result has no id, a users/show request for
                    // currentUser's id is sent under LOGIN_OPERATION_EX, and the session is filled
                    // when that response arrives. Otherwise the timeline result, with any known
                    // picture URL, is stored directly.
                    if (TextUtils.isEmpty(identityDetails.getId())) {
                        final RestRequest request = new RestRequest(buildUserShowUrl(currentUser.getId()), this, 1, LOGIN_OPERATION_EX, new ParserFactory());
                        if (this.authorized) {
                            request.setInterceptor(this.createConsumer());
                        }
                        request.setParserClass(TwitterProfileStreamParser.class);
                        RequestManager.getInstance().execute(request);
                    } else {
                        if (!TextUtils.isEmpty(currentUser.getPictureUrl())) {
                            ServiceLocator.getLogger().debug(this, "(bmp arrived) TWITTER profile picture is already set by TWITTER_PROFILE_PICTURE_OPERATION");
                            identityDetails.setPictureUrl(currentUser.getPictureUrl());
                        }
                        this.sessionInfo.setIdentityDetails(SocialNetworkEnum.TWITTER, identityDetails);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Detects revoked access by reading the response tag as JSON and matching its error field
     * against the OAuth authentication message. Malformed JSON, or a missing error field, is
     * swallowed and counts as no match. On a match the session is cleared even when stopped.
     * Unless stopped, the latest listener then gets an empty result array for a search, or
     * onConnected for any other operation.
     */
    @Override
    public void onFailure(NetworkResponse<?> result, int operation) {
        boolean correctException = false;

        if (result != null && result instanceof ContactResponse && result.getTag() != null && result.getTag() instanceof String) {
            try {
                JSONObject jobj = new JSONObject((String) result.getTag());
                if (jobj.getString("error").equals("Could not authenticate with OAuth.")) {
                    correctException = true;
                }
            } catch (Exception ex1) {
            }
        }
        if (correctException) {
            ServiceLocator.getLogger().warn(this, "Removing Twitter Session because user removed app");
            this.clearSession();
        }
        if (!this.stopped)
        {
            if ((this.callbackRef != null) && (this.callbackRef.get()!=null)) {
                if (operation == SEARCH_OPERATION) {
                    this.callbackRef.get().onSearchResults(this, new SocialIdentityDetails[]{}, SearchField.NAME);
                } else {
                    this.callbackRef.get().onConnected(this);
                }
            }
        }
    }

    /**
     * Persists the token pair, sets authorized, announces the connection, then verifies the
     * credentials so VERIFY_OPERATION can store the user id. If either value is null, all of that
     * is skipped, and the activity callback below still runs with true in both cases.
     */
    @Override
    public void onTokensReceived(final String accessToken, final String accessSecret) {
        if ((accessToken != null) && (accessSecret != null)) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
            final SharedPreferences.Editor editor = settings.edit();

            editor.putString("twitteraccesssecret", accessSecret);
            editor.putString("twitternaccesstoken", accessToken);
            editor.commit();
            this.accessSecret = accessSecret;
            this.accessToken = accessToken;
            this.authorized = true;
            SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.TWITTER, true);

            final RestRequest request = new RestRequest(verifyCredentialsUrl, this, 1, VERIFY_OPERATION, new ParserFactory());
            // Signing here uses the tokens just committed, because createConsumer rereads
            // preferences.
            request.setInterceptor(this.createConsumer());
            request.setParserClass(TwitterProfileStreamParser.class);
            RequestManager.getInstance().execute(request);
        }
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.TWITTER, true);
        }
    }

    /**
     * Reports an unsuccessful authorization to the activity if it is still alive. Stored tokens
     * are left as they were.
     */
    @Override
    public void onCancelled() {
        if ((this.activityRef != null) && (this.activityRef.get() != null)) {
            this.activityRef.get().onAuthResponse(SocialNetworkEnum.TWITTER, false);
        }
    }

    @Override
    public int lookupByQuery(final String query, final ProviderListener listener) {
        int uniqueID = -1;
        this.callbackRef = new WeakReference<>(listener);
        if (this.authorized) {
            final RestRequest request = new RestRequest(buildUserSearchUrl(query), this, 1, SEARCH_OPERATION, new ParserFactory());
            request.setInterceptor(this.createConsumer());
            request.setParserClass(TwitterIdentityListParser.class);
            uniqueID = RequestManager.getInstance().execute(request);
        } else {
            listener.onConnected(this);
        }
        return uniqueID;
    }
    /**
     * The session contact whose Twitter identity and photo are filled in by onSuccess. It stays
     * null until setCallback runs.
     */
    private SocialContact sessionInfo = null;
    private SocialIdentity[] photoSources = null;

    @Override
    public int lookupByField(final String query, final ProviderListener listener, final SearchField searchField) {
        return 0;
    }

    /**
     * Holds the logged-in user's id and any picture URL gathered so far. Each setCallback call
     * replaces it, which discards an earlier picture URL.
     */
    private SocialIdentityDetails currentUser = null;

    @Override
    public void setCallback(final SocialContact sessionInfo) {
        this.sessionInfo = sessionInfo;
        this.currentUser = new SocialIdentityDetails();

        final String userId = sessionInfo.getNetworkId(SocialNetworkEnum.TWITTER);
        currentUser.setId(userId);
        currentUser.setType(SocialNetworkEnum.TWITTER);

        /* + GET STATUSES & CREATE INSTANCE OF CURRENT USER */
        final RestRequest userTimline = new RestRequest(buildUserTimelineUrl(userId), this, 1, LOGIN_OPERATION, new ParserFactory());

        if (this.authorized) {
            userTimline.setInterceptor(this.createConsumer());
        }

        userTimline.setParserClass(TwitterTimelineParser.class);
        RequestManager.getInstance().execute(userTimline);
    }
}
