package com.lanleto.ui.screens;

import android.view.View;

final class SpeechButtonClickListener implements View.OnClickListener {
	final MainActivity activity;

	SpeechButtonClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The recognized text comes back in MainActivity.onActivityResult (request 1234).
        MainActivity.startVoiceSearch(activity);
    }
}
