/*
 * Reports each result of an announced event only to the debug log, naming the event type it was
 * built for; the response object and its data are never read.
 */
package com.lanleto.notifications;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;

/**
 * Logs the reply to an announced notification event; a failed announcement is not retried.
 */
final class AnnounceEventListener implements ResponseListener {

    /**
     * Kept only so the log lines name the event.
     */
    private final NotificationType type;

    AnnounceEventListener(NotificationType type) {
        this.type = type;
    }

    @Override
    public void onFailure(NetworkResponse<?> response, int result) {
        DebugLog.logWarn(this, "announcing " + type + " failed, result " + result);
    }

    @Override
    public void onSuccess(NetworkResponse<?> response, int result) {
        DebugLog.logDebug(this, "announced " + type);
    }
}
