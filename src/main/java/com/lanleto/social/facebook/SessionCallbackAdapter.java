package com.lanleto.social.facebook;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.lanleto.social.auth.AuthCallback;

/**
 * Maps SDK session states onto AuthCallback: cancellation, or an exception on an open session
 * (refused permissions), goes to onError, opened or token-updated to onOpened, and any closed
 * state to onClosed.
 */
final class SessionCallbackAdapter implements Session.StatusCallback {
    final FacebookSessionManager manager;

    private AuthCallback callback;

    public SessionCallbackAdapter(FacebookSessionManager manager, AuthCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void call(Session session, SessionState sessionState, Exception exception) {
        // Cancellation, or any exception on a session that is still open, is reported as an error.
        // Other exceptions fall through to the state checks, and unlisted states are ignored.
        if (exception != null && (exception instanceof FacebookOperationCanceledException || sessionState.isOpened())) {
            this.callback.onError(exception);
        } else if (sessionState == SessionState.OPENED_TOKEN_UPDATED || sessionState == SessionState.OPENED) {
            this.callback.onOpened();
        } else if (sessionState.isClosed()) {
            this.callback.onClosed();
        }
    }
}
