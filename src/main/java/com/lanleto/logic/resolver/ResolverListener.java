/*
 * Bridges external-source callbacks to ContactResolver. Each batch is queued through onResults,
 * merged, and delivered to the UI only when the merge added contacts.
 */
package com.lanleto.logic.resolver;

import com.lanleto.logic.externalsources.interfaces.SuggestionsListener;
import com.lanleto.logic.externalsources.types.Provider;
import com.lanleto.logic.externalsources.beans.FilterableDTOContact;

import java.util.List;

final class ResolverListener implements SuggestionsListener {
    final ContactResolver resolver;

    ResolverListener(ContactResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public final void onContactsFound(Provider externalSource, String id,
                                      List<FilterableDTOContact> parsedContacts) {
        resolver.onResults(externalSource, id, parsedContacts);
        // Until a network target exists, mergeResults returns false and the batch waits in
        // pending.
        if (resolver.mergeResults()) {
            resolver.deliverResults();
        }
    }
}
