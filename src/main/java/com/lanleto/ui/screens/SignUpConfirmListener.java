/*
 * Submits a code typed into a dialog's text field. It first calls the UI manager's runAsync with
 * the loading strings, then sends the field's text for registration with false as the second
 * argument.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;

final class SignUpConfirmListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;
    private final EditText textField;
    
    SignUpConfirmListener(SignUpActivity activity, final EditText textField) {
        this.activity = activity;
        this.textField = textField;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        UIManager.getInstance().runAsync(this.activity, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.PDTEXT));
        // The SMS receiver makes the same call with a received message body, so typed and received
        // codes take one path.
        this.activity.sendRegistration(this.textField.getText().toString(), false);
    }
}
