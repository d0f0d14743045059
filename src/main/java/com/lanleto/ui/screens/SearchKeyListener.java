/*
 * Key listener on the search box that dials the typed text when Enter goes down and the call
 * button is enabled.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.view.View;

import com.lanleto.logic.logging.DebugLog;

final class SearchKeyListener implements View.OnKeyListener {
        final MainActivity activity;

         SearchKeyListener(MainActivity mainActivity) {
			activity = mainActivity;
		}

        /**
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        DebugLog.logDebug("HomeActivity", "onKey" + keyCode);
        // Only ACTION_DOWN dials, so one press dials once rather than again on key up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
        	if (activity.callButton.isEnabled()) {
                String target = activity.searchEditText.getText().toString();
                MainActivity.dialSearchTerm(activity, target);
            }
            // Enter is consumed even when the call button is disabled, so no newline or other
            // default action follows.
            return true;
        }
        return false;
    }
}
