/*
 * Stand-in for com.facebook.RequestBatch of the Facebook Android SDK 3.x. The batch's requests are
 * sent one after the other on a background thread (each as its own Graph call, see Request); then,
 * on the main looper, each request's callback runs and after them the batch callbacks.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {

    public interface Callback {
        void onBatchCompleted(RequestBatch batch);
    }

    private final List<Request> requests = new ArrayList<Request>();
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public RequestBatch() {
    }

    public final boolean add(Request request) {
        return requests.add(request);
    }

    public final int size() {
        return requests.size();
    }

    public final void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void executeAsync() {
        final List<Request> sent = new ArrayList<Request>(requests);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Response> responses = new ArrayList<Response>();
                for (Request request : sent) {
                    responses.add(request.executeAndWait());
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < sent.size(); i++) {
                            Request.Callback callback = sent.get(i).getCallback();
                            if (callback != null) {
                                callback.onCompleted(responses.get(i));
                            }
                        }
                        for (Callback callback : new ArrayList<Callback>(callbacks)) {
                            callback.onBatchCompleted(RequestBatch.this);
                        }
                    }
                });
            }
        }, "facebook-batch").start();
    }
}
