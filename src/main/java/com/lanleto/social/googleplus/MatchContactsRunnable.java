/*
 * Adds message and call history to local identities. For each phone tag on each identity, it
 * strips separators, reads SMS and call entries from CallAndSmsReader, and merges them without
 * duplicates into that identity's feeds. The identities go back to the session through
 * addLocalIdentities only if at least one number had any history.
 */
package com.lanleto.social.googleplus;

import android.telephony.PhoneNumberUtils;

import com.lanleto.social.CallAndSmsReader;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.LocalInteractionEntry;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.List;

final class MatchContactsRunnable implements Runnable {

    private final SocialIdentityDetails[] identities;
    private final SocialContact callback;
    final LocalContactsNetwork owner;

    MatchContactsRunnable(LocalContactsNetwork owner,
            final SocialIdentityDetails[] identities,
            final SocialContact sessionInfo) {
        this.owner = owner;
        this.identities = identities;
        this.callback = sessionInfo;
    }

    @Override
    public void run() {
        final CallAndSmsReader reader = new CallAndSmsReader(AppManager.getContext());
        // Stays true only while every lookup so far has returned no SMS and no call entries. A
        // single hit for any phone of any identity sets it to false.
        boolean allempty = true;
        for (final SocialIdentityDetails identityDetails : this.identities) {
            // There is one list per identity, so entries from all of its numbers accumulate here.
            // contains relies on LocalInteractionEntry equality to drop repeats.
            final List<LocalInteractionEntry> feeds = new ArrayList<>();
            for (final String phone : identityDetails.getTags()) {
                final String phone2 = PhoneNumberUtils.stripSeparators(phone);
                final LocalInteractionEntry[] smsIdentities = reader.getSmsHistory(phone2);
                final LocalInteractionEntry[] callIdentities = CallAndSmsReader.getCallHistory(phone2);
                if ((smsIdentities.length > 0) || (callIdentities.length > 0)) {
                    allempty = false;
                }
                for (final LocalInteractionEntry identity : smsIdentities) {
                    if (!feeds.contains(identity)) {
                        feeds.add(identity);
                    }
                }
                for (final LocalInteractionEntry identity : callIdentities) {
                    if (!feeds.contains(identity)) {
                        feeds.add(identity);
                    }
                }
                // This runs after each number, so the feeds are replaced by the merge so far and
                // hold everything only after the last tag. An identity with no tags keeps whatever
                // feeds it already had.
                identityDetails.setFeeds(feeds.toArray(new LocalInteractionEntry[feeds.size()]));

            }
        }
        if (!allempty) {
            this.callback.addLocalIdentities(this.identities);
        }
    }

}
