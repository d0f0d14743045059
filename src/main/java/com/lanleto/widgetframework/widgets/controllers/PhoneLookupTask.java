/*
 * Looks up local SMS and call history for a received text in the background and posts any matches
 * back as a LookupResultTask; nothing is posted when both lookups come back empty.
 */
package com.lanleto.widgetframework.widgets.controllers;

import android.telephony.PhoneNumberUtils;

import com.lanleto.social.CallAndSmsReader;
import com.lanleto.social.datatypes.LocalInteractionEntry;
import com.lanleto.util.AppManager;

import java.util.ArrayList;

final class PhoneLookupTask implements Runnable {
    final PhoneLookupController controller;
    private final String textReceived;

    PhoneLookupTask(PhoneLookupController child, String textReceived) {
        controller = child;
        this.textReceived = textReceived;
    }

    @Override
    public final void run() {
        CallAndSmsReader smsReader = new CallAndSmsReader(AppManager.getContext());
        ArrayList<LocalInteractionEntry> match = new ArrayList<LocalInteractionEntry>();
        // Separators are stripped only for the queries, so "555-0100" becomes "5550100"; the
        // original text goes on as the map key.
        String strippedNumber = PhoneNumberUtils.stripSeparators(textReceived);
        LocalInteractionEntry[] smsResult = smsReader.getSmsHistory(strippedNumber);
        LocalInteractionEntry[] callResult = CallAndSmsReader.getCallHistory(strippedNumber);
        boolean returnEarly = (smsResult.length <= 0 && callResult.length <= 0);
        // SMS entries come first, then calls; contains uses equals, so an entry that is already
        // present is added once.
        for (LocalInteractionEntry sms : smsResult) {
            if (!match.contains(sms)) {
                match.add(sms);
            }
        }
        for (LocalInteractionEntry call : callResult) {
            if (!match.contains(call)) {
                match.add(call);
            }
        }
        if (!returnEarly) {
            AppManager.post(new LookupResultTask(this, match, textReceived));
        }
    }
}
