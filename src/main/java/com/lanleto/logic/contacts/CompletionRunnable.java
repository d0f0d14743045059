/*
 * Asks the given ContactsManager to delete the images it no longer needs and then, when a callback
 * is set, posts that callback through AppManager.
 */
package com.lanleto.logic.contacts;

import com.lanleto.util.AppManager;

final class CompletionRunnable implements Runnable {
    final ContactsManager loader;
    private final Runnable callback;

    CompletionRunnable(final ContactsManager loader) {
        this.loader = loader;
        this.callback = null;
    }

    @Override
    public final void run() {
        loader.deleteUnneededImages();
        if (callback != null) {
            AppManager.post(this.callback);
        }
    }
}
