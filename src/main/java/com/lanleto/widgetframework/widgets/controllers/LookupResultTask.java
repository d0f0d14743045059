/*
 * Runs the result side of a phone lookup: it stores the entries found for a number in the
 * controller's contactsByNumber map and then asks the controller to rebuild its list for that
 * number.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.datatypes.LocalInteractionEntry;

import java.util.ArrayList;

final class LookupResultTask implements Runnable {
    final PhoneLookupTask parentTask;
    private final ArrayList entries;
    private final String number;

    LookupResultTask(PhoneLookupTask lookupTask, ArrayList match, String sender) {
        parentTask = lookupTask;
        entries = match;
        number = sender;
    }

    @Override
    public final void run() {
        final PhoneLookupController controller = parentTask.controller;
        LocalInteractionEntry entries2[] = (LocalInteractionEntry[]) entries.toArray(
                new LocalInteractionEntry[entries.size()]);
        ArrayList<LocalInteractionEntry> calls = new ArrayList<LocalInteractionEntry>();
        // An existing entry for the number wins: later results for it are dropped, but
        // refreshForNumber still runs.
        if (controller.contactsByNumber.get(number) == null && entries2 != null && entries2.length > 0) {
            for (LocalInteractionEntry entry : entries2) {
                calls.add(entry);
            }
            controller.contactsByNumber.put(number, calls);
        }
        controller.refreshForNumber(number);
    }
}
