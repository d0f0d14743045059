/*
 * Finishes home screen setup: it closes the progress dialog, then initialises the activity and
 * loads its home data, in that order.
 */
package com.lanleto.ui.screens;

import com.lanleto.ui.UIManager;

final class HomeRefreshRunnable implements Runnable {
	final MainActivity activity;

	HomeRefreshRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        UIManager.getInstance().dismissProgress();
        activity.initCreation();
        activity.loadHomeData();
    }
}
