/*
 * Submits a reservation when its button is clicked, the same path as the editor's Go action.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class ReserveSubmitClickListener implements View.OnClickListener {
    final ReserveActivity activity;

    ReserveSubmitClickListener(ReserveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ReserveActivity.submitReservation(activity);
    }
}
