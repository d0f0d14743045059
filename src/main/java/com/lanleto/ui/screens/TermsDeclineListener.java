/*
 * Decline button handler on the terms screen that passes control to the UI manager's back
 * handling.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.ui.UIManager;

final class TermsDeclineListener implements View.OnClickListener {
    final TCActivity activity;
    
    TermsDeclineListener(TCActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        UIManager.getInstance().handleBack();
    }
}
