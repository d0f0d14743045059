/*
 * Manages the Facebook SDK's active session: getSession builds or reuses it and migrates a legacy
 * access token from default preferences, and login opens it or requests missing permissions. When
 * built with an activity, it owns a UiLifecycleHelper that receives the forwarded lifecycle and
 * result calls. Without one those calls do nothing, except onActivityResultForSession. Static
 * helpers test for an open session and start requests or batches, posting them through AppManager
 * when called off the main thread.
 */
package com.lanleto.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.auth.AuthCallback;
import com.lanleto.util.AppManager;

import java.util.Arrays;
import java.util.List;

public final class FacebookSessionManager {
    /**
     * Application id set on each session getSession builds; a session reused from the SDK keeps
     * its own.
     */
    private String applicationId;

    /**
     * Null when constructed without an activity.
     */
    private UiLifecycleHelper uiHelper;

    public FacebookSessionManager(Activity activity, String applicationId) {

        if (AppManager.isDebuggable()) {
            Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
            Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
        }

        this.applicationId = applicationId;

        // SessionStatusHandler receives the helper's state changes and may call back into
        // onCreate.
        if (activity != null) {
            this.uiHelper = new UiLifecycleHelper(activity, new SessionStatusHandler(this));
        }

        getSession();
        // A session that loaded a cached token but is not open yet is opened for read with a null
        // request, so no callback or permissions are supplied.
        if (Session.getActiveSession() != null && Session.getActiveSession().getState() == SessionState.CREATED_TOKEN_LOADED) {
            Session.getActiveSession().openForRead(null);
        }
    }

    /**
     * Returns the active session unless it is missing or closed, in which case a new one is built
     * from the application context and applicationId. Either way, the returned session ends up
     * installed as the active session.
     */
    public final Session getSession() {
        Session session;
        session = Session.getActiveSession();
        if (session == null || session.isClosed()) {
            session = new Session.Builder(AppManager.getContext()).setApplicationId(this.applicationId).build();
            
        }
        // Migration runs only for a just-created session with no token: a non-empty token stored
        // under fbaccess_token is wrapped in an AccessToken whose other fields are null.
        if (session.getState() == SessionState.CREATED && AppManager.isNullOrEmpty(session.getAccessToken())) {
             SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppManager.getContext());
        	 String previousFbToken = preferences.getString("fbaccess_token", null);

             if (!AppManager.isNullOrEmpty(previousFbToken)) {
                 ServiceLocator.getLogger().warn("facebook.sdk","Migrated access token from FB 2.0 SDK");

                 if (session != null) {
                                 AccessToken migrationToken = AccessToken.createFromExistingAccessToken(
                                                 previousFbToken,
                                                 null,
                                                 null,
                                                 null, 
                                                 null);
                                  if (session.isOpened()) {
                                               session.closeAndClearTokenInformation();
                                  }                    
                                 session.open(migrationToken, null);
                 }

                 
                 // Remove the migrated legacy access token.
                 SharedPreferences.Editor editor = preferences.edit();
                 // Putting null removes the key and commit writes synchronously, so a later
                 // getSession finds nothing to migrate.
                 editor.putString("fbaccess_token", null);
                 editor.commit();
             }
        } 
        if (Session.getActiveSession() != session) {
            Session.setActiveSession(session);
        }
        return session;
    }

    /**
     * Returns true only when the session is already open and holds every requested permission.
     * Otherwise it starts an asynchronous open or permission request and returns false, and the
     * outcome reaches callback through SessionCallbackAdapter; read selects read rather than
     * publish permissions.
     */
    public final boolean login(boolean read, Activity activity, List<String> permissions, AuthCallback callback) {
        boolean success = false;
        SessionCallbackAdapter callbackAdapter = null;
        // With a null callback no adapter is attached, so the outcome is not reported.
        if (callback != null) {
            callbackAdapter = new SessionCallbackAdapter(this, callback);
        }
        Session session = getSession();
        if (!session.isOpened()) {
            Session.OpenRequest openRequest = new Session.OpenRequest(activity);
            openRequest.setRequestCode(3177);
            openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

            if (permissions != null) {
                openRequest.setPermissions(permissions);
            }
            if (callbackAdapter != null) {
                openRequest.setCallback(callbackAdapter);
            }
            if (read) {
                session.openForRead(openRequest);
            }
            else {
                session.openForPublish(openRequest);
            }
        } else if (!session.isClosed()) {
            boolean permissionOK;
            // Satisfied when the list is null or empty; otherwise the session must hold all of it.
            // Example: holding [email, user_birthday] and asking for [email] gives true, while
            // asking for [email, read_stream] gives false and starts a request.
            permissionOK = (session.isOpened() && permissions != null && permissions.size() > 0) ? session.getPermissions().containsAll(permissions) : true;

            if (!permissionOK) {
                // The whole requested list is sent, not only the missing entries, with the same
                // request code and login behavior as opening.
                Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest(activity, permissions);
                permissionsRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                permissionsRequest.setRequestCode(3177);
                if (callbackAdapter != null) {
                    permissionsRequest.setCallback(callbackAdapter);
                }
                if (read) {
                    session.requestNewReadPermissions(permissionsRequest);
                }
                else {
                    session.requestNewPublishPermissions(permissionsRequest);
                }
            }
            else {
                success = true;
            }
        }
        return success;
    }

    /**
     * Builds a new fixed-size list on each call, so callers cannot add or remove entries.
     */
    public static List<String> getDefaultPermissions() {
        return Arrays.asList("user_about_me","read_stream",
                "user_birthday",
                "user_relationships",
                "user_relationship_details",
                "user_status",
                "user_subscriptions",
                "friends_about_me",
                "friends_birthday",
                "friends_status",
                "email",
                "friends_relationships");
    }

    /**
     * True only for an existing active session that is opened, not closed and has a non-empty
     * token. Unlike getSession, it never builds or installs a session.
     */
    public static boolean isSessionOpen() {
    	boolean returnValue = false;
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened() && !session.isClosed() && !AppManager.isNullOrEmpty(session.getAccessToken())) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * On the main thread the request starts at once; elsewhere a RequestRunnable is posted through
     * AppManager to start it.
     */
    public static void executeRequest(Request request) {
        if (AppManager.isOnMainThread()) {
            request.executeAsync();
        } else {
            AppManager.post(new RequestRunnable(request));
        }
    }

    public static void executeBatch(RequestBatch batch) {
    	if (AppManager.isOnMainThread()) {
            batch.executeAsync();
        } else {
            AppManager.post(new BatchRunnable(batch));
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        if (this.uiHelper != null) {
            this.uiHelper.onCreate(savedInstanceState);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.uiHelper != null) {
            this.uiHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    

    /**
     * Without a helper the result goes straight to the active session, if one exists, so a pending
     * open or permission request can still finish.
     */
    public final void onActivityResultForSession(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.uiHelper != null) {
            this.uiHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            Session session = Session.getActiveSession();
            if (session != null) {
                session.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }


    public final void onSaveInstanceState(Bundle outState) {
        if (this.uiHelper != null) {
            this.uiHelper.onSaveInstanceState(outState);
        }
    }

    public final void onResume() {
        if (this.uiHelper != null) {
            this.uiHelper.onResume();
        }
    }

    public final void onPause() {
        if (this.uiHelper != null) {
            this.uiHelper.onPause();
        }
    }

    public final void onDestroy() {
        if (this.uiHelper != null) {
            this.uiHelper.onDestroy();
        }
    }
}
