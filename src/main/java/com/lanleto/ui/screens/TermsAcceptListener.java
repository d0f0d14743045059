/*
 * Accept button handler on the terms screen that writes a warning-level log line and then opens
 * the home screen through the UI manager.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

final class TermsAcceptListener implements View.OnClickListener {
    final TCActivity activity;
    
    TermsAcceptListener(TCActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View v) {
        DebugLog.logWarn("ASDF", "TC-ACCEPTED");
        UIManager.getInstance().openHomeScreen();
    }
}
