package com.lanleto.social.googleplus;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.Response;
import com.facebook.Session;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.AuthCallback;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.util.AppConfig;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook provider. The session is the SDK's process-wide active session, restored from its token
 * cache when the provider is built. Profiles, feeds and the relationship stream are fetched in one
 * FacebookRequestBatch; searches go through FacebookSearch.
 */
public final class FacebookNetwork implements SocialProvider, AuthCallback {

    /** The contact whose Facebook id the next profile batch fetches. */
    SocialContact resolver = null;

    /** Users found by user searches, in the order they arrived. */
    final ArrayList<SocialIdentityDetails> users = new ArrayList<SocialIdentityDetails>();

    private final FacebookSessionManager sessionManager;
    private WeakReference<SocialAuthorizingActivity> activityRef = null;

    /**
     * Set by refresh(); results that arrive afterwards are dropped.
     */
    private volatile boolean stopped = false;

    public FacebookNetwork() {
        super();
        // Built without an activity: the cached token is reopened, and activity results are
        // handed to the active session through onActivityResultForSession.
        sessionManager = new FacebookSessionManager(null, AppConfig.facebookAppId);
    }

    /**
     * A response counts only when it carries no error and has a graph object to read.
     */
    static boolean isSuccessful(Response response) {
        return (response != null) && (response.getError() == null) && (response.getGraphObject() != null);
    }

    static void saveUsers(FacebookNetwork network, List<SocialIdentityDetails> found) {
        synchronized (network.users) {
            network.users.addAll(found);
        }
    }

    /**
     * Reports a failed request as a connection without data, the same way the other providers do.
     */
    final void notifyFailure(final ProviderListener listener) {
        if (!stopped && listener != null) {
            AppManager.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected(FacebookNetwork.this);
                }
            });
        }
    }

    @Override
    public final SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.FACEBOOK;
    }

    @Override
    public final void setListener(ProviderListener listener) {
        if (listener != null) {
            listener.onLoginResult(this, FacebookSessionManager.isSessionOpen());
        }
    }

    /**
     * The activity is registered as the receiver of request code 3177, so the login result comes
     * back through onActivityResult; the outcome reaches the activity through AuthCallback.
     */
    @Override
    public final void authorize(ProviderListener listener, SocialAuthorizingActivity activity) {
        activityRef = new WeakReference<SocialAuthorizingActivity>(activity);
        activity.registerAuthHandler(SocialNetworkEnum.FACEBOOK, this);
        // true means the session was already open with every permission: no dialog follows
        if (sessionManager.login(true, activity, FacebookSessionManager.getDefaultPermissions(), this)) {
            onOpened();
        }
    }

    @Override
    public final void onOpened() {
        DebugLog.logDebug(this, "Facebook session opened");
        if ((activityRef != null) && (activityRef.get() != null)) {
            activityRef.get().onAuthResponse(SocialNetworkEnum.FACEBOOK, true);
        }
    }

    @Override
    public final void onClosed() {
        if ((activityRef != null) && (activityRef.get() != null)) {
            activityRef.get().onAuthResponse(SocialNetworkEnum.FACEBOOK, false);
        }
    }

    @Override
    public final void onError(Exception exception) {
        DebugLog.logErrorWithTrace(this, "Facebook login failed", exception);
        if ((activityRef != null) && (activityRef.get() != null)) {
            activityRef.get().onAuthResponse(SocialNetworkEnum.FACEBOOK, false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialAuthorizingActivity activity = (activityRef != null) ? activityRef.get() : null;
        sessionManager.onActivityResultForSession(activity, requestCode, resultCode, data);
    }

    @Override
    public final void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        SocialNetworkManager.getInstance().getCallback().onStateChanged(SocialNetworkEnum.FACEBOOK, false);
    }

    @Override
    public final void refresh() {
        stopped = true;
    }

    /**
     * Loads the profile and its feed; the listener gets the feed, or onConnected when there is
     * none. Without a Facebook id or an open session nothing is requested.
     */
    @Override
    public final void login(final ProviderListener listener, SocialContact contact) {
        if (TextUtils.isEmpty(contact.getNetworkId(SocialNetworkEnum.FACEBOOK)) || !FacebookSessionManager.isSessionOpen()) {
            listener.onConnected(this);
            return;
        }
        resolver = contact;
        FacebookSessionManager.executeBatch(new FacebookRequestBatch(this, sessionManager.getSession()) {
            @Override
            public void onProfileLoaded(FacebookSocialIdentityDetails details) {
                if (stopped) {
                    return;
                }
                if ((details != null) && (details.getFeeds() != null) && (details.getFeeds().length > 0)) {
                    listener.onIdentitiesLoaded(FacebookNetwork.this, details.getFeeds());
                } else {
                    listener.onConnected(FacebookNetwork.this);
                }
            }
        });
    }

    /**
     * Loads the profile only and hands it to the listener.
     */
    @Override
    public final void reauthorize(final ProviderListener listener, SocialContact contact) {
        if (TextUtils.isEmpty(contact.getNetworkId(SocialNetworkEnum.FACEBOOK)) || !FacebookSessionManager.isSessionOpen()) {
            listener.onConnected(this);
            return;
        }
        resolver = contact;
        FacebookSessionManager.executeBatch(new FacebookRequestBatch(this, sessionManager.getSession()) {
            @Override
            public void onProfileLoaded(FacebookSocialIdentityDetails details) {
                if (stopped) {
                    return;
                }
                if (details != null) {
                    listener.onDetailsLoaded(FacebookNetwork.this, details);
                } else {
                    listener.onConnected(FacebookNetwork.this);
                }
            }
        });
    }

    /**
     * Loads profile, feed and relationship status of the contact and stores them on it.
     */
    @Override
    public final void setCallback(final SocialContact contact) {
        if (TextUtils.isEmpty(contact.getNetworkId(SocialNetworkEnum.FACEBOOK)) || !FacebookSessionManager.isSessionOpen()) {
            return;
        }
        resolver = contact;
        FacebookSessionManager.executeBatch(new FacebookRequestBatch(this, sessionManager.getSession()) {
            @Override
            public void onProfileLoaded(FacebookSocialIdentityDetails details) {
                if (!stopped) {
                    contact.setIdentityDetails(SocialNetworkEnum.FACEBOOK, details);
                }
            }
        });
    }

    /**
     * Searches users and pages by name. Returns -1: the results arrive through the listener.
     */
    @Override
    public final int lookupByQuery(String query, ProviderListener listener) {
        if (!FacebookSessionManager.isSessionOpen()) {
            listener.onConnected(this);
            return -1;
        }
        new FacebookSearch(this, query, listener, SearchField.NAME).execute(sessionManager.getSession(), SearchKind.user, SearchKind.page);
        return -1;
    }

    /**
     * Searches users by phone number or e-mail address.
     */
    @Override
    public final int lookupByField(String query, ProviderListener listener, SearchField field) {
        if (!FacebookSessionManager.isSessionOpen()) {
            listener.onConnected(this);
            return -1;
        }
        new FacebookSearch(this, query, listener, field).execute(sessionManager.getSession(), SearchKind.user);
        return -1;
    }
}
