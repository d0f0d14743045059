/*
 * Looks up a Google+ person by the query, lists that person's public activities and turns each
 * into a BasicIdentity feed entry, then builds a SocialIdentityDetails for the person that carries
 * those entries. The finished details go through AppManager.post to DeliverDetailsTask, which
 * stores them on the owner's social account. The owner's plusService is read again before the
 * activity request, so a service cleared during the person request skips the feed. Any exception,
 * including one from the network calls, is passed to the owner's handleAuthError with code 13 and
 * logged, and nothing is delivered.
 */
package com.lanleto.social.googleplus;

import android.text.TextUtils;

import com.google.api.services.plus.model.Activity;
import com.google.api.services.plus.model.ActivityFeed;
import com.google.api.services.plus.model.Person;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.BasicIdentity;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class ActivitySearchTask implements Runnable {

    final GooglePlusNetwork owner;
    private final String query;

    ActivitySearchTask(GooglePlusNetwork owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void run() {

        List<BasicIdentity> feeds;
        BasicIdentity[] identities = null;
        Person person;

        try {
            // With no service or an empty query nothing is requested or delivered; a query
            // containing "@" is passed over in the same way.
            if (this.owner.plusService != null && !TextUtils.isEmpty(this.query)) {
                if (!this.query.contains("@")) {

                    // execute() blocks on the network; a thrown error jumps to the catch, so no
                    // partial details are posted.
                    person = this.owner.plusService.people().get(query).execute();

                    if (this.owner.plusService != null && person != null) {
                        ActivityFeed feed = this.owner.plusService.activities().list(person.getId(), "public").execute();

                        List<Activity> results = feed.getItems();
                        feeds = new ArrayList<BasicIdentity>();
                        // A null item list gives an empty feed array rather than a null one, once
                        // the person was found.
                        for (int i = 0; results != null && i < results.size(); i++) {
                            Activity activity = results.get(i);

                            BasicIdentity identity = new BasicIdentity();
                            String title = activity.getUrl();

                            // Fields are mapped as the code stands: the publish time into
                            // birthday, the title into id, an attachment image URL into location
                            // and the activity URL into display name.
                            identity.setBirthday(activity.getPublished() == null ? null : new Date(activity.getPublished().getValue()));
                            identity.setId(activity.getTitle());
                            Activity.PlusObject act = activity.getObject();
                            if (act != null) {
                                List<Activity.PlusObject.Attachments> attachments = act.getAttachments();
                                // Each attachment with an image overwrites location, so the last
                                // one wins; the first non-empty attachment content fills the id
                                // only when the title left it empty.
                                if (attachments != null && attachments.size() > 0) {
                                    for (Activity.PlusObject.Attachments attachment : attachments) {
                                        if (attachment != null) {
                                            if (attachment.getImage() != null) {
                                                identity.setLocation(attachment.getImage().getUrl());
                                            }
                                            if (TextUtils.isEmpty(identity.getId())) {
                                                identity.setId(attachment.getContent());
                                            }
                                        }
                                    }
                                }
                            }
                            if (!AppManager.isNullOrEmpty(title)) {
                                identity.setDisplayName(title);
                            }
                            // An entry that ends with no id from either the title or any
                            // attachment content is dropped.
                            if (!TextUtils.isEmpty(identity.getId())) {
                                feeds.add(identity);
                            }
                        }

                        // identities stays null when the activity request was skipped, and
                        // setFeeds then receives null.
                        identities = new BasicIdentity[feeds.size()];
                        identities = feeds.toArray(identities);
                    }

                    if (person != null) {
                        SocialIdentityDetails details = new SocialIdentityDetails(SocialNetworkEnum.GOOGLEPLUS);
                        if (person.getId() != null) {
                            details.setId(person.getId());
                        }
                        if (person.getDisplayName() != null) {
                            details.setFullName(person.getDisplayName());
                        }
                        if (person.getImage() != null && person.getImage().getUrl() != null) {
                            String url = person.getImage().getUrl();
                            // Only this exact suffix is changed: a URL ending "sz=50" becomes
                            // "sz=500", and any other URL is kept as returned.
                            if (url.endsWith("sz=50")) {
                                url = url.concat("0");
                            }
                            details.setPictureUrl(url);
                        }
                        details.setFeeds(identities);
                        details.setType(SocialNetworkEnum.GOOGLEPLUS);
                        AppManager.post(new DeliverDetailsTask(this, details));
                    }
                }
            }
        } catch (Exception e) {
            // request code 13 re-fetches the feeds once the token is refreshed
            this.owner.handleAuthError(e, 13);
            ServiceLocator.getLogger().error(this, "Google plus error populating contact details", e);
        }
    }
}
