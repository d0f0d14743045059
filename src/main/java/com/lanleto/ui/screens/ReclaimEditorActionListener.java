/*
 * Submits the reclaim form on any editor action from the text field.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.widget.TextView;

final class ReclaimEditorActionListener implements TextView.OnEditorActionListener {
    final ReclaimActivity activity;

    ReclaimEditorActionListener(ReclaimActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent e) {
        ReclaimActivity.submitReclaim(activity);
        // Returning true consumes every action, whatever its actionId.
        return true;
    }
}
