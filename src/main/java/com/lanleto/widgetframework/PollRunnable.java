/*
 * Does the work of ContactPollTask once AppManager runs it: a finished widget first triggers a
 * missed-call notice for the session identity, then a detached overlay finishes the widget,
 * otherwise activity watching starts again.
 */
package com.lanleto.widgetframework;

import com.lanleto.logic.notify.MissedCallNotifier;

/**
 * Helper poll runnable, launched by the poll task
 */
final class PollRunnable implements Runnable {
    final ContactPollTask pollTask;

    /**
     * Runnable for a given poll task
     */
    PollRunnable(ContactPollTask pollTask) {
        this.pollTask = pollTask;
    }

    @Override
    public void run() {
        if (pollTask.controller.finished) {
            MissedCallNotifier.getInstance().notifyMissedCall(pollTask.controller.callback.getCallSession().getIdentity());
        }
        if (!pollTask.controller.overlay.isAttached()) {
            pollTask.controller.saveAndFinish();
        } else {
            CallerIdWidget.startActivityWatch(pollTask.controller);
        }
    }
}
