/*
 * When the watched view loses focus, sends the text of the screen's call-name field to the API
 * client for validation; gaining focus does nothing.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.network.ApiClient;

final class SignUpFocusListener implements View.OnFocusChangeListener {
    final SignUpActivity activity;
    
    SignUpFocusListener(SignUpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (!hasFocus) {
            ApiClient.getInstance().validateCname(this.activity, this.activity.callNameText.getText().toString());
        }
    }
}
