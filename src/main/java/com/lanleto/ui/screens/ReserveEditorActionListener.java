/*
 * Submits a reservation from the keyboard.
 */
package com.lanleto.ui.screens;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ReserveEditorActionListener implements TextView.OnEditorActionListener {
    final ReserveActivity activity;

    ReserveEditorActionListener(ReserveActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent e) {
        // Only the IME "Go" action submits. Other actions are consumed without effect, because the
        // method returns true for all of them.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            ReserveActivity.submitReservation(activity);
        }
        return true;
    }
}
