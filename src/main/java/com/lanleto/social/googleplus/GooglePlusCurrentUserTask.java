/*
 * Fetches the signed-in Google+ user through the Plus service in the background and, when the
 * returned id is non-empty, posts a task that stores it.
 */
package com.lanleto.social.googleplus;

import com.google.api.services.plus.model.Person;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;

final class GooglePlusCurrentUserTask implements Runnable {
    final GooglePlusNetwork owner;

    GooglePlusCurrentUserTask(GooglePlusNetwork network) {
        owner = network;
    }

    @Override
    public final void run() {
        try {
            // Without a built service nothing is requested and nothing is stored.
            if (owner.plusService != null) {
                Person result = owner.plusService.people().get("me").execute();
                String id = result.getId();

                if (!AppManager.isNullOrEmpty(id)) {
                    AppManager.post(new GooglePlusUserIdStoreTask(this, id));
                }
            }
        } catch (Exception err) {
            // Failures are only logged; no listener is notified.
            ServiceLocator.getLogger().logException(err);
        }
    }

}
