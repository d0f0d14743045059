package com.lanleto.widgetframework;

import com.lanleto.util.AppManager;

import java.util.TimerTask;

/**
 * Timer task that hands a {@link PollRunnable} to the app manager
 */
final class ContactPollTask extends TimerTask {
    final CallerIdWidget controller;

    /**
     * Task for given controller
     */
    ContactPollTask(final CallerIdWidget controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Runs on the timer thread and only hands a fresh PollRunnable to AppManager; the actual
        // check happens in that runnable.
        AppManager.postDelayed(new PollRunnable(this));
    }
}
