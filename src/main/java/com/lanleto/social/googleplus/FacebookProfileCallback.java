/*
 * Handles the profile request of a Facebook batch: on success it parses the JSON into Facebook
 * identity details and makes them the batch's shared profile, which the feed and FQL callbacks
 * then write into.
 */
package com.lanleto.social.googleplus;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.parsers.ParserFactory;

import org.json.JSONObject;

final class FacebookProfileCallback implements Callback {
    final FacebookRequestBatch batch;

    FacebookProfileCallback(FacebookRequestBatch owner) {
        super();
        batch = owner;
    }

    @Override
    public final void onCompleted(Response response) {
        if (FacebookNetwork.isSuccessful(response)) {
            try {
                GraphObject object = response.getGraphObject();
                JSONObject json_result = object.getInnerJSONObject();
                String json_result_string = json_result.toString();
                // This replaces batch.profile outright, so anything stored on an earlier profile
                // object is dropped; a parse or cast failure leaves the old value and is only
                // logged.
                batch.profile = (FacebookSocialIdentityDetails) ParserFactory.createParserFor(SocialNetworkEnum.FACEBOOK).fetchDetails(json_result_string);
            } catch (Exception err) {
                ServiceLocator.getLogger().logError("facebook.sdk", "", err);
            }
        }
    }
}
