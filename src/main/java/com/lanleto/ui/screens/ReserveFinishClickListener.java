/*
 * Closes ReserveActivity when its button is clicked.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class ReserveFinishClickListener implements View.OnClickListener {
    final ReserveActivity activity;

    ReserveFinishClickListener(ReserveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
