/*
 * Key listener that consumes only the event whose key code is 66 and whose action is 0; every
 * other key goes on to default handling.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.view.View;

public final class UserDetailsKeyListener implements View.OnKeyListener {
    final UserDetailsActivity activity;
    
    public UserDetailsKeyListener(UserDetailsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        return keyCode == 66 && keyEvent.getAction() == 0;
    }
}
