/*
 * Editor action listener for the search box that hides the keyboard on the Search action.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final MainActivity activity;

	SearchEditorActionListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView,
     *      int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.hideSoftInput();
        }
		// Returns false for every action, so the system's default handling still runs after the
		// keyboard is hidden.
		return false;
    }
}
