package com.lanleto.social.googleplus;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;

/**
 * Posted by FacebookSearchTask; hands the merged search results to the listener under the field
 * that was searched.
 */
final class SearchResultNotifier implements Runnable {
    final FacebookNetwork owner;
    private final ProviderListener listener;
    private final SocialIdentityDetails[] details;
    private final SearchField field;

    SearchResultNotifier(FacebookNetwork owner, ProviderListener listener, SocialIdentityDetails[] details, SearchField field) {
        this.owner = owner;
        this.listener = listener;
        this.details = details;
        this.field = field;
    }

    @Override
    public final void run() {
        this.listener.onSearchResults(this.owner, this.details, this.field);
    }
}
