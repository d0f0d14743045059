/*
 * Starts a Facebook request batch asynchronously when run; executeBatch posts it when called off
 * the main thread.
 */
package com.lanleto.social.facebook;

import com.facebook.RequestBatch;

final class BatchRunnable implements Runnable {
    private final RequestBatch batch;

    BatchRunnable(RequestBatch batch) {
        this.batch = batch;
    }

    @Override
    public final void run() {
    	this.batch.executeAsync();
    }
}
