/*
 * Connects the app to Google+ through the Plus API client. It keeps the account name and OAuth
 * token in default shared preferences, rebuilds the Plus service whenever both are present, and
 * runs people searches, profile lookups and activity fetches as background tasks. A token refresh
 * sets pendingAuth, so new searches wait in pendingQueries instead of running. A cancelled flag
 * set by refresh stops service rebuilding and login reporting. Listeners learn of results through
 * tasks posted with AppManager.
 */
package com.lanleto.social.googleplus;

import android.accounts.Account;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Activity;
import com.google.api.services.plus.model.PeopleFeed;
import com.google.api.services.plus.model.Person;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.BasicIdentity;
import com.lanleto.util.AppManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class GooglePlusNetwork implements SocialProvider {
    String accountName;
    String authToken;
    BasicIdentity[] posts;
    Plus plusService;
    private com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager accountManager;
    private com.google.api.client.googleapis.auth.oauth2.GoogleCredential credential;
    final com.google.api.client.json.JsonFactory jsonFactory;
    final com.google.api.client.http.HttpTransport httpTransport;
    /**
     * Set only by refresh(); once it is true, rebuildService creates no new service and
     * setListener reports nothing at all.
     */
    volatile boolean cancelled;

    SocialContact socialAccount;
    WeakReference<SocialAuthorizingActivity> activityRef;
    ProviderListener listener;
    /**
     * Holds queries that arrived while pendingAuth was true; runOrQueue only adds to it.
     */
    ArrayList<String> pendingQueries;
    /**
     * True from refreshToken until clearPendingAuth is called.
     */
    boolean pendingAuth;

    public GooglePlusNetwork() {
        super();
        accountName = null;
        authToken = null;
        posts = null;
        plusService = null;
        accountManager = null;
        // One credential object serves the service's whole lifetime; rebuildService updates its
        // access token in place.
        credential = new com.google.api.client.googleapis.auth.oauth2.GoogleCredential();
        jsonFactory = new com.google.api.client.json.jackson2.JacksonFactory();
        httpTransport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        cancelled = false;
        socialAccount = null;
        activityRef = null;
        listener = null;
        pendingQueries = new ArrayList();
        pendingAuth = false;
        // Restores the saved account and token, so a service can be built without signing in
        // again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        accountName = prefs.getString("accountName", null);
        authToken = prefs.getString("authToken", null);
        rebuildService();
    }

    /**
     * Commits the new account and token, then updates the fields before rebuilding so the service
     * picks up the new token, and tells the manager's callback that Google+ is now connected.
     */
    static void saveCredentials(GooglePlusNetwork network, String account, String token) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext()).edit();
        edit.putString("accountName", account);
        edit.putString("authToken", token);
        edit.commit();
        network.accountName = account;
        network.authToken = token;
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.GOOGLEPLUS, true);
        network.rebuildService();
    }

    final void rebuildService() {
        // Both values must be non-empty; otherwise plusService keeps whatever it held before,
        // which is null on a fresh instance.
        if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(accountName)) {
            // The token is set on the credential even when cancelled, but no new service is built
            // in that case.
            credential.setAccessToken(authToken);
            if (!cancelled) {
                plusService = new Plus.Builder(httpTransport, jsonFactory, null).setApplicationName(AppManager.getContext().getApplicationInfo().name)
                        .setHttpRequestInitializer(credential)
                        .setGoogleClientRequestInitializer(new GooglePlusKeyInitializer(this))
                        .build();
            }
        }
    }

    @Override
    public final SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.GOOGLEPLUS;
    }

    /**
     * Returns the person for the contact's Google+ id, or null when there is no service, no id, or
     * an e-mail search finds nobody.
     */
    static Person fetchPerson(GooglePlusNetwork network, SocialContact profile)
            throws IOException {
        String id = profile.getNetworkId(SocialNetworkEnum.GOOGLEPLUS);
        if ((network.plusService != null) && (id != null)) {
            if (!id.contains("@")) {
                return network.plusService.people().get(id).execute();
            }
            // an e-mail address: search by the part before "@gmail.com"
            int index = id.indexOf("@gmail.com", 0);
            String name = (index != -1) ? id.substring(0, index) : id;
            PeopleFeed feed = network.plusService.people().search(name).execute();
            if ((feed.getItems() != null) && !feed.getItems().isEmpty()) {
                return feed.getItems().get(0);
            }
        }
        return null;
    }

    /**
     * Returns an empty array, never null, when there is no service, the query is null or empty, or
     * the feed has no items.
     */
    static SocialIdentityDetails[] searchPeople(GooglePlusNetwork network, String query)
            throws IOException {
        ArrayList<SocialIdentityDetails> found = new ArrayList<>();
        if ((network.plusService != null) && !AppManager.isNullOrEmpty(query)) {
            PeopleFeed feed = network.plusService.people().search(query).execute();
            if ((feed != null) && (feed.getItems() != null)) {
                for (Person person : feed.getItems()) {
                    SocialIdentityDetails details = new SocialIdentityDetails();
                    String displayName = person.getDisplayName();
                    String id = person.getId();
                    String url = person.getImage().getUrl();
                    // turn the "sz=50" image size into "sz=500"
                    if (url.endsWith("sz=50")) {
                        url = url.concat("0");
                    }
                    details.setFullName(displayName);
                    details.setId(id);
                    details.setPictureUrl(url);
                    details.setType(SocialNetworkEnum.GOOGLEPLUS);
                    found.add(details);
                }
            }
        }
        return found.toArray(new SocialIdentityDetails[found.size()]);
    }

    /**
     * Unlike searchPeople, this returns null rather than an empty array when there is no service
     * or user; a missing item list gives an empty array.
     */
    public final BasicIdentity[] fetchActivities(Person user) throws IOException {
        BasicIdentity[] activities = null;
        if ((plusService == null) || (user == null)) {
            return activities;
        }
        List<Activity> result = plusService.activities().list(user.getId(), "public").execute().getItems();
        if (result == null) {
            result = new ArrayList<>();
        }
        activities = new BasicIdentity[result.size()];
        // Each activity maps into a BasicIdentity: the published time becomes birthday, the title
        // becomes id and the URL becomes display name.
        for (int i = 0; i < result.size(); i++) {
            activities[i] = new BasicIdentity();
            String URL = result.get(i).getUrl();
            activities[i].setBirthday((result.get(i).getPublished() == null) ? null :
                    new Date(result.get(i).getPublished().getValue()));
            activities[i].setId(result.get(i).getTitle());
            if (!AppManager.isNullOrEmpty(URL)) {
                activities[i].setDisplayName(URL);
            }
        }
        return activities;
    }

    @Override
    public final void setListener(ProviderListener pl) {
        // Reports true only when both account and token are non-null and refresh has not been
        // called; once cancelled, no result is reported at all.
        if ((accountName == null) || (authToken == null) || cancelled) {
            if (!cancelled) {
                pl.onLoginResult(this, false);
            }
        } else {
            pl.onLoginResult(this, true);
        }
    }

    public final void refreshToken(int resultCode) {
        // Starts a token refresh: new searches are queued from here on, the stale token is
        // invalidated first so the account manager issues a fresh one, and TokenRefreshCallback
        // receives the result with resultCode on the app handler.
        pendingAuth = true;
        TokenRefreshCallback new_callback = new TokenRefreshCallback(this, resultCode);
        if (accountManager == null) {
            accountManager = new com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager(AppManager.getContext());
        }
        Account account = accountManager.getAccountByName(accountName);
        accountManager.getAccountManager().invalidateAuthToken("com.google", authToken);
        accountManager.getAccountManager().getAuthToken(account,
                "View your Google+ id\nView your Public Google+ data", true, new_callback, AppManager.getHandler());
    }

    @Override
    public final void login(ProviderListener listener, SocialContact profile) {
        PersonFetchTask task = new PersonFetchTask(this, profile, listener);
        // A contact without a Google+ id connects at once on the calling thread; otherwise
        // PersonFetchTask looks the person up in the background.
        if (AppManager.isNullOrEmpty(profile.getNetworkId(SocialNetworkEnum.GOOGLEPLUS))) {
            listener.onConnected(this);
        } else {
            AppManager.runInBackground(task);
        }
    }

    @Override
    public final void reauthorize(ProviderListener pl, SocialContact profile) {
        PersonDetailsTask task = new PersonDetailsTask(this, profile, pl);
        // Same split as login, but PersonDetailsTask does the background work.
        if (AppManager.isNullOrEmpty(profile.getNetworkId(SocialNetworkEnum.GOOGLEPLUS))) {
            pl.onConnected(this);
        } else {
            AppManager.runInBackground(task);
        }
    }

    @Override
    public final void authorize(ProviderListener listener, SocialAuthorizingActivity activity) {
        AuthAccountCallback new_callback = new AuthAccountCallback(this);
        if (accountManager == null) {
            accountManager = new com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager(activity.getApplicationContext());
        }
        accountManager.getAccountManager().getAuthTokenByFeatures("com.google",
                "View your Google+ id\nView your Public Google+ data", null, activity, null, null,
                new_callback, null);
        // AuthAccountCallback receives the outcome; the activity is stored only after the request
        // is made, and weakly, so this reference does not keep it alive.
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent data) {
    }

    @Override
    public final void refresh() {
        // Only sets the flag; it neither clears credentials nor discards plusService.
        cancelled = true;
    }

    static void clearPendingAuth(GooglePlusNetwork network) {
        network.pendingAuth = false;
    }

    static void queueQuery(GooglePlusNetwork network, String query) {
        network.runOrQueue(query);
    }

    // queries arriving while the token is being refreshed wait in pendingQueries
    void runOrQueue(String source) {
        ContactSearchTask task = new ContactSearchTask(this, source);
        // While pendingAuth is true, the query is only stored and no task is started.
        if (pendingAuth) {
            pendingQueries.add(source);
        } else {
            AppManager.runInBackground(task);
        }
    }

    static void notifyResults(GooglePlusNetwork network) {
        AppManager.post(new NotifyListenerTask(network));
    }

    @Override
    public final int lookupByQuery(String query, ProviderListener listener) {
        // The listener is kept on the instance rather than passed to the task, and each call
        // replaces the previous one.
        this.listener = listener;
        runOrQueue(query);
        return -1;
    }

    static void reportError(GooglePlusNetwork network, Exception err, int resultCode) {
        network.handleAuthError(err, resultCode);
    }

    /**
     * Only a GoogleJsonResponseException with status 401 posts a ResultCodeTask carrying
     * resultCode; every other error is ignored here.
     */
    synchronized void handleAuthError(Exception err, int resultCode) {
        if (err instanceof com.google.api.client.googleapis.json.GoogleJsonResponseException) {
            com.google.api.client.googleapis.json.GoogleJsonResponseException exception = (com.google.api.client.googleapis.json.GoogleJsonResponseException) err;
            if (exception.getStatusCode() == 401) {
                AppManager.post(new ResultCodeTask(this, resultCode));
            }
        }
    }

    @Override
    public final void logout() {
        if (accountManager == null) {
            accountManager = new com.google.api.client.googleapis.extensions.android.accounts.GoogleAccountManager(AppManager.getContext());
        }
        // Invalidates the token with the account manager, then removes both saved values, clears
        // the fields and reports Google+ as disconnected.
        accountManager.getAccountManager().invalidateAuthToken("com.google", authToken);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.remove("accountName");
        edit.remove("authToken");
        edit.commit();
        authToken = null;
        accountName = null;
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.GOOGLEPLUS, false);
    }

    /**
     * socialAccount must be set first, as setCallback does; each call starts a new thread named
     * gPlusFetcher that runs ActivitySearchTask for the account's Google+ id.
     */
    final void startFetcher() {
        String id = socialAccount.getNetworkId(SocialNetworkEnum.GOOGLEPLUS);
        ActivitySearchTask searcher = new ActivitySearchTask(this, id);
        Thread fetcher = new Thread(searcher);
        fetcher.setName("gPlusFetcher");
        fetcher.start();
    }

    @Override
    public final void setCallback(SocialContact overview) {
        socialAccount = overview;
        startFetcher();
    }

    @Override
    public final int lookupByField(String query, ProviderListener listener, SearchField field) {
        // Field lookups do no search; 0 is returned straight away.
        return 0;
    }
}
