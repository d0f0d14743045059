/*
 * Handed to AppManager.post by ActivitySearchTask and, when run, stores the built details on the
 * owner's social account under GOOGLEPLUS.
 */
package com.lanleto.social.googleplus;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class DeliverDetailsTask implements Runnable {

    final ActivitySearchTask task;
    private final SocialIdentityDetails details;

    DeliverDetailsTask(ActivitySearchTask task, SocialIdentityDetails details) {
        this.task = task;
        this.details = details;
    }

    @Override
    public final void run() {
        this.task.owner.socialAccount.setIdentityDetails(SocialNetworkEnum.GOOGLEPLUS, this.details);
    }
}
