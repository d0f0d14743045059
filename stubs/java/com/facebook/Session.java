/*
 * Stand-in for com.facebook.Session of the Facebook Android SDK 3.x. There is no Facebook login to
 * show here, so openForRead / openForPublish take the token as the SDK's web fallback does: the
 * login dialog https://www.facebook.com/dialog/oauth of the app id answers with a redirect to
 * fbconnect://success carrying the token in its fragment (the service stand-in's answer). The
 * session then is OPENED with the asked-for permissions (CLOSED_LOGIN_FAILED without a token), and
 * a permissions request keeps it open; every status callback hears of it on the main looper. The
 * token is what the Graph requests of this session carry (see Request).
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opening asks the dialog for a token only when none is held, so a token kept through close() is
 * reused by a later open. Status callbacks, both the registered ones and the one the request
 * carries, are copied and run on the main looper with a null exception. Unlike the SDK, neither
 * open nor a permissions request checks the current state, so reopening an open session or asking
 * permissions of a closed one does not throw, and the OPENING state is never entered.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    Session(Context context, String applicationId) {
        this.applicationId = applicationId;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final synchronized boolean isOpened() {
        return state.isOpened();
    }

    public final synchronized boolean isClosed() {
        return state.isClosed();
    }

    public final synchronized String getAccessToken() {
        return accessToken;
    }

    public final synchronized List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public final synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final synchronized void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    public final void openForRead(OpenRequest request) {
        open(request);
    }

    public final void openForPublish(OpenRequest request) {
        open(request);
    }

    private void open(OpenRequest request) {
        StatusCallback callback = null;
        SessionState newState;
        synchronized (this) {
            if (request != null) {
                permissions.addAll(request.permissions);
                callback = request.callback;
            }
            if (accessToken == null) {
                accessToken = dialogToken();
            }
            newState = (accessToken != null) ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
            state = newState;
        }
        postStatus(newState, callback);
    }

    /** The token in the fragment of the login dialog's redirect, or null when there is none. */
    private String dialogToken() {
        try {
            URL url = new URL("https://www.facebook.com/dialog/oauth?client_id=" + URLEncoder.encode(String.valueOf(applicationId), "UTF-8")
                    + "&redirect_uri=" + URLEncoder.encode("fbconnect://success", "UTF-8") + "&response_type=token");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            Matcher matcher = Pattern.compile("#(?:.*&)?access_token=([^&]+)").matcher(location != null ? location : "");
            return matcher.find() ? matcher.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Opens the session with a token obtained elsewhere (the app's migration of an old token). */
    public final void open(AccessToken token, StatusCallback callback) {
        synchronized (this) {
            accessToken = token.getToken();
            permissions.addAll(token.getPermissions());
            state = SessionState.OPENED;
        }
        postStatus(SessionState.OPENED, callback);
    }

    public final void requestNewReadPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest request) {
        requestNewPermissions(request);
    }

    /**
     * Asked-for permissions are appended as asked rather than replaced by what a server grants,
     * and the token stays the same although the state reports it updated.
     */
    private void requestNewPermissions(NewPermissionsRequest request) {
        synchronized (this) {
            for (String permission : request.permissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
            state = SessionState.OPENED_TOKEN_UPDATED;
        }
        postStatus(SessionState.OPENED_TOKEN_UPDATED, request.callback);
    }

    /** Closes the session; the token is kept (there is no token cache to keep it in). */
    public final void close() {
        synchronized (this) {
            if (state == SessionState.CLOSED) {
                return;
            }
            state = SessionState.CLOSED;
        }
        postStatus(SessionState.CLOSED, null);
    }

    public final void closeAndClearTokenInformation() {
        synchronized (this) {
            accessToken = null;
            permissions.clear();
            state = SessionState.CLOSED;
        }
        postStatus(SessionState.CLOSED, null);
    }

    /** No login activity is ever started, so there is no result to take. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        // Always false here, whereas the SDK answers true when the result belongs to its login
        // activity.
        return false;
    }

    private void postStatus(final SessionState newState, StatusCallback requestCallback) {
        final List<StatusCallback> targets;
        synchronized (this) {
            targets = new ArrayList<StatusCallback>(callbacks);
        }
        if (requestCallback != null && !targets.contains(requestCallback)) {
            targets.add(requestCallback);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : targets) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(context, applicationId);
        }
    }

    public static class OpenRequest {
        final List<String> permissions = new ArrayList<String>();
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }

        /**
         * The behavior is ignored here; the SDK uses it to choose between single sign-on and the
         * login dialog.
         */
        public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        /**
         * The request code is ignored, since no activity is ever started.
         */
        public final OpenRequest setRequestCode(int requestCode) {
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions.clear();
            if (permissions != null) {
                this.permissions.addAll(permissions);
            }
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions = new ArrayList<String>();
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            if (permissions != null) {
                this.permissions.addAll(permissions);
            }
        }

        public final NewPermissionsRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }

        public final NewPermissionsRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public final NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
