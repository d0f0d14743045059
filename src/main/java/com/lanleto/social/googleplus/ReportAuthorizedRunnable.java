/*
 * Posted by TwitterNetwork.setListener to report the provider's authorized flag as a login result.
 * The flag is read when the runnable runs, not when it is posted. A null listener is skipped.
 */
package com.lanleto.social.googleplus;

import com.lanleto.social.auth.ProviderListener;

final class ReportAuthorizedRunnable implements Runnable {

    private final ProviderListener callback;
    final TwitterNetwork owner;

    ReportAuthorizedRunnable(TwitterNetwork twitter, ProviderListener listener) {
        owner = twitter;
        this.callback = listener;
    }

    @Override
    public void run() {
        if (this.callback != null)  {
            this.callback.onLoginResult(owner, owner.authorized);
        }
    }

}
