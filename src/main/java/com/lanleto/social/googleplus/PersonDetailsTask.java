/*
 * Fetches the Google+ person for a contact and hands the listener a SocialIdentityDetails built
 * from that profile. The owner's cancelled flag is checked before the fetch: when set, no request
 * is made and an empty details object is still delivered through onDetailsLoaded. Any exception is
 * logged and reported instead as onDisconnected if the owner is cancelled by then, or onConnected
 * otherwise.
 */
package com.lanleto.social.googleplus;

import com.google.api.services.plus.model.Person;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.io.IOException;

final class PersonDetailsTask implements Runnable {

    final GooglePlusNetwork owner;
    private final SocialContact manager;
    private final ProviderListener listener;

    PersonDetailsTask(GooglePlusNetwork owner, SocialContact manager, ProviderListener listener) {
        this.owner = owner;
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void run() {

        Person person = null;

        try {

            if(!this.owner.cancelled) {
                person = GooglePlusNetwork.fetchPerson(this.owner, this.manager);
            }

            SocialIdentityDetails details = new SocialIdentityDetails(SocialNetworkEnum.GOOGLEPLUS);
            // With no person, id, name, picture and type are left unset; only the network given to
            // the constructor is present.
            if (person != null) {
                if (person.getId() != null) details.setId(person.getId());
                // The full name is the person's display name, as in ActivitySearchTask and searchPeople.
                if (person.getDisplayName() != null) details.setFullName(person.getDisplayName());
                // Unlike ActivitySearchTask, the picture URL is stored as returned, without
                // changing its suffix.
                if (person.getImage() != null && person.getImage().getUrl() != null) details.setPictureUrl(person.getImage().getUrl());
                details.setType(SocialNetworkEnum.GOOGLEPLUS);
            }
            this.listener.onDetailsLoaded(this.owner, details);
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
