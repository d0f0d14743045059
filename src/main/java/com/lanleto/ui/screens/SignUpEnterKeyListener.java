/*
 * Editor action handler that calls the sign-up screen's submitForm with its session-token flag
 * when the action id is 2.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

final class SignUpEnterKeyListener implements TextView.OnEditorActionListener {
    final SignUpActivity activity;
    
    SignUpEnterKeyListener(SignUpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == 2) {
            this.activity.submitForm(this.activity.hasSessionToken);
        }
        // Every action is reported as consumed, even ones that trigger nothing.
        return true;
    }
}
