/*
 * Handles the Graph "me" response. It parses the inner JSON with the owner's Gson into a
 * FacebookUserDetailsResponseItem, stores it on the owner and hands it to the owner's listener.
 */
package com.lanleto.logic;

import com.facebook.Request;
import com.facebook.Response;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.logic.logging.DebugLog;

final class FacebookGraphCallback implements Request.Callback {
    final FacebookProfileFetcher owner;

    FacebookGraphCallback(FacebookProfileFetcher owner) {
        this.owner = owner;
    }


    @Override
    public final void onCompleted(Response response) {
        try {
            // When there is no graph object, nothing is stored and the listener is not called.
            if (response.getGraphObject() != null) {
                this.owner.profile = owner.gson.fromJson(response.getGraphObject().getInnerJSONObject().toString(), FacebookUserDetailsResponseItem.class);
                this.owner.listener.onProfileLoaded(this.owner.profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logErrorWithTrace("facebook.sdk", "", e);
        }
    }

}
