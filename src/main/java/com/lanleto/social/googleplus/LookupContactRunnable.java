/*
 * Runs a search over local contacts on a background thread. CallAndSmsReader supplies the lookup
 * keys that match the query. Each key becomes one LOCAL identity carrying its display name, and
 * its phone numbers as tags. The list then goes to the listener through DeliverResultRunnable.
 */
package com.lanleto.social.googleplus;

import com.lanleto.social.CallAndSmsReader;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.List;

final class LookupContactRunnable implements Runnable {

    private final String query;
    private final ProviderListener listener;
    final LocalContactsNetwork owner;

    LookupContactRunnable(LocalContactsNetwork owner,
            final String query, final ProviderListener listener) {
        this.owner = owner;
        this.query = query;
        this.listener = listener;
    }

    @Override
    public void run() {
        final CallAndSmsReader reader = new CallAndSmsReader(AppManager.getContext());
        final String[] contactIds = reader.lookupContacts(query);

        // With no matches nothing is posted, so the listener gets no callback at all for an empty
        // search.
        if (contactIds.length > 0) {
            final List<SocialIdentityDetails> details = new ArrayList<>();
            for (final String id : contactIds) {
                final SocialIdentityDetails identityDetails = new SocialIdentityDetails();

                // The name can be null when the key no longer resolves to exactly one contact.
                identityDetails.setFullName(owner.lookupDisplayName(id));
                identityDetails.setId(id);
                identityDetails.setType(SocialNetworkEnum.LOCAL);

                // Each number is stored as a tag, and MatchContactsRunnable treats tags as the
                // phone numbers to search history for.
                final String[] phones = owner.getPhoneNumbers(id);
                for (final String number : phones) {
                    identityDetails.addTag(number);
                }

                details.add(identityDetails);
            }
            AppManager.post(new DeliverResultRunnable(this, listener, details));
        }
    }

}
