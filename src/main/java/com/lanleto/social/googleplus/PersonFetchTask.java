/*
 * Fetches the contact's Google+ person, then that person's activities, and stores them in the
 * owner's shared posts field before telling the listener. A non-empty posts array goes to
 * onIdentitiesLoaded; an empty or null one gives onConnected. Any exception is logged and reported
 * as onDisconnected when the owner is cancelled, otherwise onConnected.
 */
package com.lanleto.social.googleplus;

import com.google.api.services.plus.model.Person;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialContact;
import com.lanleto.social.auth.ProviderListener;

import java.io.IOException;

final class PersonFetchTask implements Runnable {

    final GooglePlusNetwork owner;
    private final SocialContact manager;
    private final ProviderListener listener;

    PersonFetchTask(GooglePlusNetwork owner, SocialContact manager, ProviderListener listener) {
        this.owner = owner;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void run() {

        Person profile = null;

        try {

            if (!this.owner.cancelled) {
                profile = GooglePlusNetwork.fetchPerson(this.owner, this.manager);
            }

            // cancelled is read again because it can change during the profile request; when set,
            // posts keeps whatever an earlier run stored, and that value decides the callback
            // below.
            if (!this.owner.cancelled) {
                this.owner.posts = this.owner.fetchActivities(profile);
            }

            if (this.owner.posts != null && this.owner.posts.length > 0) {
                this.listener.onIdentitiesLoaded(this.owner, this.owner.posts);
            } else {
                this.listener.onConnected(this.owner);
            }
        }
        catch (IOException e) {
            ServiceLocator.getLogger().logException(e);
            if (this.owner.cancelled) {
                this.listener.onDisconnected(this.owner);
            } else {
                this.listener.onConnected(this.owner);
            }
        }
        catch (Exception e) {
            ServiceLocator.getLogger().logException(e);
            if (this.owner.cancelled) {
                this.listener.onDisconnected(this.owner);
            } else {
                this.listener.onConnected(this.owner);
            }
        }
    }
}
