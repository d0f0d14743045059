/*
 * Parses a successful Facebook feed response into social identities and stores them on the batch's
 * shared profile; any failure is logged, not rethrown.
 */
package com.lanleto.social.googleplus;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.parsers.ParserFactory;

import org.json.JSONObject;

final class FacebookFeedCallback implements Callback {
    final FacebookRequestBatch batch;

    FacebookFeedCallback(FacebookRequestBatch batch) {
        super();
        this.batch = batch;
    }

    @Override
    public final void onCompleted(Response response) {
        // Unsuccessful responses are dropped without logging, so the profile's feeds stay unset.
        if (FacebookNetwork.isSuccessful(response)) {
            try {
                GraphObject object = response.getGraphObject();
                JSONObject json_result = object.getInnerJSONObject();
                String json_result_string = json_result.toString();
                SocialIdentity[] feed = ParserFactory.createParserFor(SocialNetworkEnum.FACEBOOK).fetchIdentities(json_result_string);
                // This needs the profile callback to have filled batch.profile already; if it is
                // still null, the NullPointerException goes to the catch below and the feed is
                // lost.
                batch.profile.setFeeds(feed);
            } catch (Exception err) {
                ServiceLocator.getLogger().logError("facebook.sdk", "", err);
            }
        }
    }
}
