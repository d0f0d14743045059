/*
 * Builds a Facebook request batch for one user: a profile request, a feed request and, for numeric
 * ids only, an FQL stream query, each with a callback that fills the shared profile field. A final
 * batch callback then hands that profile to the subclass's onProfileLoaded.
 */
package com.lanleto.social.googleplus;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Session;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

public abstract class FacebookRequestBatch extends RequestBatch {
    /**
     * Set by the profile callback and read by the feed, FQL and batch callbacks; it stays null
     * until a profile response is parsed.
     */
    FacebookSocialIdentityDetails profile;
    final FacebookNetwork network;

    public FacebookRequestBatch(FacebookNetwork net, Session session) {
        super();
        network = net;
        String uid = network.resolver.getNetworkId(SocialNetworkEnum.FACEBOOK);

        Request profile_request = new Request(session, uid);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,location,hometown,username,bio,website,birthday,website,about");
        profile_request.setParameters(parameters);
        profile_request.setCallback(new FacebookProfileCallback(this));
        add(profile_request);

        // uid must not be null here, since concat on null throws; the emptiness check below guards
        // only the FQL request.
        Request feed_request = new Request(session, "/".concat(uid.concat("/feed")));
        feed_request.setCallback(new FacebookFeedCallback(this));
        add(feed_request);

        if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
            // only posts updated within the last 3600 days
            long timeFrameSeconds = 311040000L;
            // The window is 3600 days × 86400 seconds = 311040000; for example, a current time of
            // 400000000 seconds gives since = 88960000.
            long since = System.currentTimeMillis() / 1000L - timeFrameSeconds;
            String fql_query = String.format(
                    "SELECT post_id, actor_id, message, updated_time, attribution, " +
                            "description, type FROM stream WHERE source_id = '%s' " +
                            "AND NOT type IN (11,12,46,56,66,80,128,247,237,257,272,285,308) AND updated_time > %d",
                    uid, Long.valueOf(since));
            Request fql_request = new Request(session, "/fql");
            Bundle params = new Bundle();
            params.putString("q", fql_query);
            fql_request.setParameters(params);
            fql_request.setCallback(new FacebookFqlCallback(this));
            add(fql_request);
        }
        // Runs when the whole batch completes, so onProfileLoaded sees whatever the per-request
        // callbacks managed to store.
        addCallback(new FacebookBatchCallback(this));
    }

    public abstract void onProfileLoaded(FacebookSocialIdentityDetails details);
}
