/*
 * Plugged into the Plus builder by GooglePlusNetwork.rebuildService; initialize casts each request
 * it receives to PlusRequest, so it fits Plus requests only.
 */
package com.lanleto.social.googleplus;

import com.google.api.services.plus.PlusRequest;

// attaches the API key to every Plus request
final class GooglePlusKeyInitializer implements com.google.api.client.googleapis.services.GoogleClientRequestInitializer {
    final GooglePlusNetwork owner;

    GooglePlusKeyInitializer(GooglePlusNetwork google_plus_network) {
        super();
        owner = google_plus_network;
    }

    @Override
    public final void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> request) {
        ((PlusRequest) request).setKey("YOUR_GOOGLE_API_KEY");
    }

}
