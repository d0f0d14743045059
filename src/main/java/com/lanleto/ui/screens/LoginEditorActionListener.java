/*
 * Editor action listener for the login form that starts a login attempt when the keyboard's Go
 * action is pressed.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Login editor action listener */
final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	/**
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView,
     *      int, android.view.KeyEvent)
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every other action id does nothing here.
        if (actionId == EditorInfo.IME_ACTION_GO) {
        	activity.attemptLogin();
        }
        // Returns true for every action, so the keyboard's default handling, such as moving focus
        // or closing, is skipped even when no login starts.
        return true;
    }
}
