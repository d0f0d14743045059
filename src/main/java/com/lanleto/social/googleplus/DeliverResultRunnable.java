/*
 * Hands local contact search results to a listener on behalf of the provider that owns the lookup.
 * LookupContactRunnable posts it through AppManager.post. The collected list becomes an array, and
 * the results are reported as a PHONE-field search.
 */
package com.lanleto.social.googleplus;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;

import java.util.List;

final class DeliverResultRunnable implements Runnable {

    private final ProviderListener listener;
    private final List<SocialIdentityDetails> details;
    final LookupContactRunnable lookup;

    DeliverResultRunnable(LookupContactRunnable aThis, final ProviderListener listener, final List<SocialIdentityDetails> details) {
        this.lookup = aThis;
        this.listener = listener;
        this.details = details;
    }

    @Override
    public void run() {
        this.listener.onSearchResults(lookup.owner, this.details.toArray(new SocialIdentityDetails[this.details.size()]), SearchField.PHONE);
    }

}
