/*
 * Starts a single Facebook request asynchronously when run; executeRequest posts it when called
 * off the main thread.
 */
package com.lanleto.social.facebook;

import com.facebook.Request;

final class RequestRunnable implements Runnable {
    private final Request request;

    RequestRunnable(Request request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.executeAsync();
    }
}
