/*
 * Builds a contact's local call and SMS history for numbers received as text. Each new text starts
 * a PhoneLookupTask in the background, and its results come back through LookupResultTask, which
 * fills contactsByNumber and calls refreshForNumber. That method may merge entries of type -2 with
 * subType 2392 into one counted entry and takes out the first entry of type -1. It then sorts the
 * entries for every number and pushes them to the widget. After that it replays the accumulated
 * deletions and additions, telling the parent widget of a state change at most once per call.
 * setWidget must be called before any lookup result arrives, because refreshForNumber uses widget
 * directly.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.analytics.events.SocialFeedLoadedEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.CallEntryDateComparator;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.LocalInteractionEntry;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.DisplayMode;
import com.lanleto.widgetframework.widgets.IdentityActionListener;
import com.lanleto.widgetframework.widgets.NetworkWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class PhoneLookupController extends SocialWidgetController  {
    private IdentityActionListener widget = null;
    private ArrayList<String> queriedNumbers = null;
    /**
     * Keyed by the text as received, not the stripped number; it is package-private because
     * LookupResultTask writes to it.
     */
    HashMap<String, ArrayList<LocalInteractionEntry>> contactsByNumber = null;
    /**
     * Both lists collect across refreshForNumber calls with no clearing in this class, so each
     * call replays every entry gathered so far to the widget.
     */
    private ArrayList<LocalInteractionEntry> addedEntries = null;
    private ArrayList<LocalInteractionEntry> removedEntries = null;
    private boolean analyticsSent = false;

    public PhoneLookupController(SocialContact contact) {
        super(contact);
        queriedNumbers = new ArrayList<String>();
        contactsByNumber = new HashMap<String, ArrayList<LocalInteractionEntry>>();
        addedEntries = new ArrayList<LocalInteractionEntry>();
        removedEntries = new ArrayList<LocalInteractionEntry>();
    }

    public final void setWidget(IdentityActionListener widget) {
        super.setWidgetView(widget);
        this.widget = widget;
    }

    // Reports the loaded feed once per controller.
    private void getNetworkCaseMap() {
        if (!analyticsSent) {
            analyticsSent = true;
            String displayModeString;
            if (displayMode == DisplayMode.CALLSCREEN) {
                displayModeString = "CallerID";
            }
            else {
                displayModeString = "FullDetails";
            }
            AnalyticsManager.getInstance().forward(new SocialFeedLoadedEvent(network, displayModeString));
        }
    }

    @Override
    protected final void refreshContent() {
        super.refreshContent();
    }

    @Override
    protected final void onTextReceived(String text) {
        super.onTextReceived(text);
        // Texts are matched exactly, so "555-0100" and "5550100" each start a lookup even though
        // the task strips both to the same number.
        if (!queriedNumbers.contains(text)) {
            queriedNumbers.add(text);
            PhoneLookupTask lookup = new PhoneLookupTask(this, text);
            AppManager.runInBackground(lookup);
        }
    }

    @Override
    protected final boolean isFeedEnabled() {
        return false;
    }

    @Override
    protected final void onIdentityLoaded() {
        super.onIdentityLoaded();
    }

    void refreshForNumber(String number) {
        widget.onReady();
        ArrayList<LocalInteractionEntry> callHistory = contactsByNumber.get(number);
        boolean shouldConsolidate = true;
        // Missed calls are merged into one entry when the first local entry is a missed call.
        for (LocalInteractionEntry call : callHistory) {
            // Only the first type -2 entry decides: if its subType is not 2392, no merging
            // happens, and with no type -2 entry at all shouldConsolidate stays true.
            if (call.type == -2) {
                shouldConsolidate = call.subType == 2392;
                break;
            }
        }

        LocalInteractionEntry consolidatedEntry = null;
        if (shouldConsolidate) {
            ArrayList<LocalInteractionEntry> missedCalls = new ArrayList<LocalInteractionEntry>();
            boolean allMissedCalls = true;
            // The scan stops at the first type -2 entry whose subType differs, so only the 2392
            // entries before it are merged; for example, subTypes 2392, 2392, 7, 2392 merge just
            // the first two.
            for (int i = 0; allMissedCalls && i < callHistory.size(); i++) {
                LocalInteractionEntry call = callHistory.get(i);
                if (call.type == -2 && call.subType == 2392) {
                    missedCalls.add(call);
                }
                else if (call.type == -2 && call.subType != 2392) {
                    allMissedCalls = false;
                }
            }
            if (missedCalls.size() > 0) {
                callHistory.removeAll(missedCalls);
                consolidatedEntry = new LocalInteractionEntry();
                consolidatedEntry.type = -2;
                consolidatedEntry.subType = 2392;
                // The count is stored as text, so merging two entries gives smsContent "2"; the
                // timestamp is that of the first merged entry in list order, before sorting.
                consolidatedEntry.smsContent = Integer.toString(missedCalls.size());
                consolidatedEntry.timestamp = missedCalls.get(0).timestamp;
            }
        }
        LocalInteractionEntry callerIderEntry = null;
        boolean gotEntry = false;
        for (LocalInteractionEntry call : callHistory) {
            if (!gotEntry && call.type == -1) {
                callerIderEntry = call;
                gotEntry = true;
            }
            // Every remaining type -2 entry shows the looked-up number as its text, overwriting
            // smsContent.
            if (call.type == -2) {
                call.smsContent = number;
            }
        }
        callHistory.remove(callerIderEntry);
        // callHistory is the list stored in the map, so the removals above have already changed
        // the stored value.
        if (callHistory.size() > 0) {
            contactsByNumber.put(number, callHistory);
        }
        if (callerIderEntry != null) {
            removedEntries.add(callerIderEntry);
        }
        if (consolidatedEntry != null) {
            addedEntries.add(consolidatedEntry);
        }

        // Entries for all numbers looked up so far are combined, not only this one.
        ArrayList<LocalInteractionEntry> entries = new ArrayList<LocalInteractionEntry>();
        for (String key : contactsByNumber.keySet()) {
            entries.addAll(contactsByNumber.get(key));
        }
        boolean stateChanged = false;
        if (entries.size() > 0) {
            Collections.sort(entries, new CallEntryDateComparator());
            SocialIdentity[] identities = entries.toArray(
                    new LocalInteractionEntry[entries.size()]);
            widget.onIdentities(identities);
            NetworkWidget parent = controllerRef.get();
            if (parent != null) {
                parent.notifyStateChanged(false);
                stateChanged = true;
            }
            getNetworkCaseMap();
        }
        for (LocalInteractionEntry deleted : removedEntries) {
            widget.onIdentityDeleted(deleted);
            getNetworkCaseMap();
            NetworkWidget parent = controllerRef.get();
            // stateChanged limits notifyStateChanged to one call per refresh across all three
            // loops.
            if (parent != null && !stateChanged) {
                parent.notifyStateChanged(false);
                stateChanged = true;
            }
        }
        for (LocalInteractionEntry added : addedEntries) {
            widget.onIdentityAdded(added);
            getNetworkCaseMap();
            NetworkWidget parent = controllerRef.get();
            if (parent != null && !stateChanged) {
                parent.notifyStateChanged(false);
                stateChanged = true;
            }
        }
    }
}
