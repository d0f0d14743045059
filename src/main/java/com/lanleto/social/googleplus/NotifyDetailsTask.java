/*
 * Delivers a finished people search to the owner's listener, tagged as a NAME search whatever
 * query produced it; ContactSearchTask posts it only with a non-null array.
 */
package com.lanleto.social.googleplus;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SearchField;

final class NotifyDetailsTask implements Runnable {
    final GooglePlusNetwork owner;
    private final SocialIdentityDetails[] details;

    NotifyDetailsTask(GooglePlusNetwork owner, SocialIdentityDetails[] details) {
        this.owner = owner;
        this.details = details;
    }

    @Override
    public final void run() {
        this.owner.listener.onSearchResults(this.owner, this.details, SearchField.NAME);
    }
}
