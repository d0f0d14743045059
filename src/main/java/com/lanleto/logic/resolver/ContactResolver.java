/*
 * Collects contact search results for one query from a network response and from external sources,
 * merges them into one target without duplicates, and passes that target to UIManager. search
 * starts a lookup and resets the shared ResolverState. onResponse accepts a response only when its
 * tag's number equals the current query; it stores the response as the target and merges pending
 * external contacts into it. External sources report through ResolverListener into onResults,
 * which queues contacts only when the id equals the state's transactionId. The public methods are
 * synchronized on the resolver, and the merge and delivery steps also lock the state object.
 */
package com.lanleto.logic.resolver;

import android.os.Handler;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.DTOContact;
import com.lanleto.analytics.events.JsResultsRetrievedEvent;
import com.lanleto.logic.RequestTag;
import com.lanleto.logic.externalsources.ExternalSourceManager;
import com.lanleto.logic.externalsources.interfaces.SearchController;
import com.lanleto.logic.externalsources.types.Provider;
import com.lanleto.logic.externalsources.beans.FilterableDTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.resolver.callback.ResolverCallback;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactResolver {
    private static ContactResolver instance;

    private static String TAG = "Resolver";

    /**
     * Created once in the constructor and never replaced; reset clears it in place, so its monitor
     * remains the same lock for every call.
     */
    private volatile ResolverState state;
    private ExternalSourceManager source;

    private ContactResolver() {
        this.state = new ResolverState(this);
    }

    public static ContactResolver getInstance() {
        if (instance == null) {
            instance = new ContactResolver();
        }
        return instance;
    }

    /**
     * A new query discards the target, pending contacts and seen filters of the previous one, so a
     * late response for an older query no longer matches.
     */
    public synchronized void search(String query) {
        UIManager.getInstance().startLookup(query, "auto-complete", "default", "default");
        synchronized (state) {
            state.reset();
            state.query = query;
        }
    }

    public synchronized void onResponse(NetworkResponse<?> response, Handler handler) {
        final BaseDTO target = (BaseDTO) response.getData();
        final RequestTag tag = (RequestTag) response.getTag();
        final String number = tag.getNumber();

        // A response whose tag number differs from the current query is ignored, for example a
        // reply for "12" that arrives after the user searched "123".
        if (!AppManager.isNullOrEmpty(number) && number.equals(state.query)) {
            state.sourceType = tag.getRequestType();
            state.handler = handler;
            state.target = target;

            // Merging before delivering folds in external contacts that arrived before this
            // response. deliverResults runs even when nothing was merged, so the response alone
            // still reaches the UI.
            mergeResults();
            deliverResults();
        }
    }

    /**
     * Passes the current target, query and handler to UIManager while holding the state lock, so a
     * concurrent merge cannot swap the target during the call.
     */
    final void deliverResults() {
        synchronized (state) {
            final UIManager uiManager = UIManager.getInstance();
            uiManager.openResult(state.target, state.query, state.handler);
        }
    }

    /**
     * Replaces any running external source. The old source is reset, and a non-null controller
     * gets a new ExternalSourceManager that starts searching at once. Returns that manager, or
     * null when controller is null.
     */
    public synchronized ResolverCallback setSource(SearchController controller) {
        if (controller == null) {
            if (source != null) {
                source.reset();
                source = null;
            }
        } else {
            if (source != null) {
                source.reset();
            }

            source = new ExternalSourceManager(controller, new ResolverListener(this));
            source.search();
        }

        return source;
    }

    /**
     * Results are kept only for the current transaction id and are appended to pending. They reach
     * the target only when mergeResults runs.
     */
    protected final void onResults(Provider externalSource, String transactionId,
                                   List<FilterableDTOContact> parsedContacts) {
        synchronized (state) {
            if (transactionId.equals(state.transactionId) == true) {
                AnalyticsManager.getInstance()
                        .forward(new JsResultsRetrievedEvent(externalSource, parsedContacts.size()));
                DebugLog.logDebug(TAG, "Pushing " + parsedContacts.size()
                        + " parsed results");
                if (state.pending == null) {
                    state.pending = new ArrayList<FilterableDTOContact>(parsedContacts);
                } else {
                    state.pending.addAll(parsedContacts);
                }
            } else {
                DebugLog.logDebug(TAG, "Scrapping results due to transaction id: "
                        + state.transactionId);
            }
        }
    }

    /**
     * Merges pending external contacts into the target and returns true only when at least one
     * contact was added. Nothing happens until a target and a non-empty pending list both exist,
     * so contacts that arrive before the network response wait in pending.
     */
    protected final boolean mergeResults() {
        boolean updated = false;
        synchronized (state) {
            if (!AppManager.isListNullOrEmpty(state.pending) && state.target != null) {
                ArrayList<DTOContact> targetContacts = null;
                String idTarget = null;
                // A ContactList target is extended in place through its own contact list. A single
                // DTOContact becomes a one-element list, with a null list id.
                if (state.target instanceof ContactList) {
                    targetContacts = ((ContactList) state.target).getContacts();
                    idTarget = ((ContactList) state.target).getId();
                } else if (state.target instanceof DTOContact) {
                    targetContacts = new ArrayList<DTOContact>();
                    targetContacts.add((DTOContact) state.target);

                } else {
                    // Any other target type starts from an empty list. Dedup against targets is
                    // then skipped, and only the filter dedup applies to pending contacts.
                    targetContacts = new ArrayList<DTOContact>();
                }
                if (targetContacts != null) {
                    if (state.pending.isEmpty() == false) {
                        Iterator<FilterableDTOContact> pendingIterator = state.pending.iterator();
                        while (pendingIterator.hasNext() == true) {
                            FilterableDTOContact contact = pendingIterator.next();
                            String filter = contact.getFilter();

                            // Filter dedup: a pending contact whose non-empty filter has already
                            // been seen is dropped. For example, if two providers both return
                            // filter "ann", only the first contact is kept.
                            if (AppManager.isNullOrEmpty(filter) == false
                                    && state.seenFilters.contains(filter) == true) {
                                DebugLog.logDebug(TAG, "Removed duplicate: "
                                        + contact.getFullName() + " because of filter: " + filter);
                                pendingIterator.remove();
                                continue;
                            }

                            // Every surviving filter is recorded, including null or empty ones,
                            // which never cause a removal. The record lasts until the next search
                            // resets it.
                            state.seenFilters.add(filter);

                            // Target dedup relies on DTOContact.compareTo, and a zero result drops
                            // the pending contact. Its filter is already recorded, so a later
                            // contact with that filter is dropped as well.
                            Iterator<DTOContact> targetIt = targetContacts.iterator();
                            while (targetIt.hasNext()) {
                                DTOContact targetContact = targetIt.next();
                                if (targetContact.compareTo(contact) == 0) {
                                    DebugLog.logDebug(TAG, "Removed duplicate: "
                                            + contact.getFullName());
                                    pendingIterator.remove();
                                    break;
                                }
                            }
                        }
                    }

                    final boolean hasPending = state.pending.isEmpty() == false;

                    if (hasPending == true) {
                        targetContacts.addAll(state.pending);

                        // With one contact in total the target stays a bare DTOContact. Two or
                        // more become a ContactList carrying the original list id; for example, a
                        // single-contact target plus one pending contact gives a two-element list
                        // with a null id.
                        if (targetContacts.size() == 1) {
                            state.target = targetContacts.get(0);
                        } else {
                            final ContactList list = new ContactList(idTarget);
                            list.setContacts(targetContacts);
                            state.target = list;
                        }
                        updated = true;
                    }
                    // Pending is cleared whether or not anything was added, so each pending
                    // contact is considered only once.
                    state.pending.clear();
                }
            }
        }
        return updated;
    }
}
