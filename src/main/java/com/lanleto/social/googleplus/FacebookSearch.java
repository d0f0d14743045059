package com.lanleto.social.googleplus;

import android.os.Bundle;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.util.AppManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One Graph search: a request per SearchKind sent as one batch. Each response is kept with the
 * kind it answers, in the order the kinds were given; when the batch completes FacebookSearchTask
 * merges them in the background.
 */
final class FacebookSearch implements RequestBatch.Callback {
    final Map<Response, SearchKind> responses = new LinkedHashMap<Response, SearchKind>();
    final String query;
    final FacebookNetwork network;
    final ProviderListener listener;
    final SearchField searchField;

    FacebookSearch(FacebookNetwork network, String query, ProviderListener listener, SearchField searchField) {
        this.network = network;
        this.query = query;
        this.listener = listener;
        this.searchField = searchField;
    }

    final void execute(Session session, SearchKind... kinds) {
        RequestBatch batch = new RequestBatch();
        for (final SearchKind kind : kinds) {
            Request request = new Request(session, "/search");
            Bundle parameters = new Bundle();
            parameters.putString("q", query);
            // the constant name is the Graph search type
            parameters.putString("type", kind.name());
            request.setParameters(parameters);
            request.setCallback(new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    synchronized (responses) {
                        responses.put(response, kind);
                    }
                }
            });
            batch.add(request);
        }
        batch.addCallback(this);
        FacebookSessionManager.executeBatch(batch);
    }

    @Override
    public final void onBatchCompleted(RequestBatch batch) {
        AppManager.runInBackground(new FacebookSearchTask(this));
    }
}
