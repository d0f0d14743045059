/*
 * Shows a long toast with the cached offline-mode text, using the application context so no
 * activity is needed.
 */
package com.lanleto.logic;

import android.widget.Toast;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

/**
 * The type Offline mode toast runnable.
 */
final class OfflineModeToastRunnable implements Runnable {
    final ContactActionHandler owner;

    /**
     * @param ContactActionHandler the contact action handler
     */
    OfflineModeToastRunnable(final ContactActionHandler ContactActionHandler) {
        this.owner = ContactActionHandler;
    }


    @Override
    public final void run() {
        // Application.getContext() is set in Application.onCreate. Toast needs a thread with a
        // Looper to show.
        Toast.makeText(Application.getContext(), StringCache.get(StringKey.OFFLINE_MODE), Toast.LENGTH_LONG).show();
    }
}
