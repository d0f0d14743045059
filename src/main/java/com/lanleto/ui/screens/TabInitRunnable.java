/*
 * Task run after tab setup that logs a warning and asks the UI manager to refresh its version.
 */
package com.lanleto.ui.screens;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

final class TabInitRunnable implements Runnable {
	final MainActivity activity;

	TabInitRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        DebugLog.logWarn(this, "MMM" + " after Tab init");
        UIManager.getInstance().refreshVersion(); /* REFRESH VERSION */
    }
}
