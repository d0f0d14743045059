/*
 * Runs once every request in the Facebook batch has finished and passes the batch's profile, still
 * null if no profile was parsed, to onProfileLoaded.
 */
package com.lanleto.social.googleplus;

import com.facebook.RequestBatch;

final class FacebookBatchCallback implements RequestBatch.Callback {
    final FacebookRequestBatch batch;

    FacebookBatchCallback(FacebookRequestBatch requestbatch) {
        super();
        batch = requestbatch;
    }

    @Override
    public final void onBatchCompleted(RequestBatch batch) {
        this.batch.onProfileLoaded(this.batch.profile);
    }
}
