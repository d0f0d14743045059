/*
 * Logs each Facebook session state change passed to it by the manager's UiLifecycleHelper. A
 * change without an exception is logged at debug level and nothing else happens. An
 * UnsupportedOperationException first closes the session and reruns the manager's onCreate with no
 * saved state, and then every exception is logged as a warning.
 */
package com.lanleto.social.facebook;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lanleto.logic.logging2.ServiceLocator;

final class SessionStatusHandler implements Session.StatusCallback {
    final FacebookSessionManager manager;

    SessionStatusHandler(FacebookSessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        if (exception == null) {
        	ServiceLocator.getLogger().debug("facebook.sdk","Session state changed to "
                            + state);
            return;
        }

        if (exception instanceof UnsupportedOperationException) {
            session.close();
            manager.onCreate((Bundle) null);
        }

        ServiceLocator.getLogger().logWarningWithCause("facebook.sdk","Session state changed to "
                        + state + " with exception ", exception);
    }
}
