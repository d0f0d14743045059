/*
 * Stores the current Google+ user id under a fixed preference key; GooglePlusCurrentUserTask posts
 * it once the id is known.
 */
package com.lanleto.social.googleplus;

import com.lanleto.util.PreferenceStore;

final class GooglePlusUserIdStoreTask implements Runnable {
    final GooglePlusCurrentUserTask owner;
    private final String userId;

    GooglePlusUserIdStoreTask(GooglePlusCurrentUserTask owner, String id) {
        super();
        this.owner = owner;
        userId = id;
    }

    @Override
    public final void run() {
        PreferenceStore.putString("CurrentUserGooglePlusID", userId);
    }
}
