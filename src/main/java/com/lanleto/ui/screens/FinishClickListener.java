/*
 * Closes PickContactsActivity when its button is clicked.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final PickContactsActivity activity;

    FinishClickListener(PickContactsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
