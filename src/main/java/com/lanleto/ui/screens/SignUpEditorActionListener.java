/*
 * Submits the sign-up form, passing the screen's session-token flag, only when the editor action
 * id equals 2.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

final class SignUpEditorActionListener implements TextView.OnEditorActionListener {
    final SignUpActivity activity;
    
    SignUpEditorActionListener(SignUpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == 2) {
            this.activity.submitForm(this.activity.hasSessionToken);
        }
        // Returning true for every action id means the keyboard's default handling never runs
        // here.
        return true;
    }
}
