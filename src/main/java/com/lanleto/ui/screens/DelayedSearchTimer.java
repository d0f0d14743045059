/*
 * Countdown that starts a contact search for a fixed target string after a short delay.
 */
package com.lanleto.ui.screens;

import android.os.CountDownTimer;

final class DelayedSearchTimer extends CountDownTimer {
		final MainActivity activity;
        private final String target;

         DelayedSearchTimer(MainActivity mainActivity, String target) {
            // Runs 250 ms in total with a tick every 50 ms; onTick does nothing, so only onFinish
            // has an effect.
            super(250, 50);
            activity = mainActivity;
            this.target = target;
        }

        /**
     * @see android.os.CountDownTimer#onTick(long)
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The pending request code is set before the search starts.
        activity.pendingRequest = 13;
        activity.contactManager.search(target);
    }
}
