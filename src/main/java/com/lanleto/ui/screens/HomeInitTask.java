package com.lanleto.ui.screens;

import android.os.AsyncTask;

/**
 * Started once per created home screen (see MainActivity.initViews). Runs the tab init step, which
 * refreshes the application version, off the UI thread.
 */
final class HomeInitTask extends AsyncTask<Void, Void, Void> {
	final MainActivity activity;

	HomeInitTask(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {
        new TabInitRunnable(activity).run();
        return null;
    }
}
