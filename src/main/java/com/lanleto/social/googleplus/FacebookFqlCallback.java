/*
 * Parses a successful FQL response into a Facebook identity record and attaches it to the batch's
 * shared profile, logging any failure instead of rethrowing it.
 */
package com.lanleto.social.googleplus;

import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.datatypes.FacebookIdentityRecord;
import com.lanleto.social.parsers.FacebookParser;

import org.json.JSONObject;

final class FacebookFqlCallback implements Callback {
    final FacebookRequestBatch batch;

    FacebookFqlCallback(FacebookRequestBatch batch) {
        super();
        this.batch = batch;
    }

    @Override
    public final void onCompleted(Response response) {
        if (FacebookNetwork.isSuccessful(response)) {
            try {
                // The result is unused; if batch.profile is null this call throws, and the catch
                // below logs it before any parsing happens.
                batch.profile.getFullName();
                GraphObject object = response.getGraphObject();
                JSONObject json_result = object.getInnerJSONObject();
                String json_result_string = json_result.toString();
                FacebookIdentityRecord record = FacebookParser.parseRelationshipStatus(json_result_string);
                batch.profile.setRecord(record);
            } catch (Exception err) {
                ServiceLocator.getLogger().logError("facebook.sdk", "", err);
            }
        }
    }

}
