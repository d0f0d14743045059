/*
 * Submits the reclaim form when its button is clicked, the same as the editor action does.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class ReclaimSubmitClickListener implements View.OnClickListener {
    final ReclaimActivity activity;

    ReclaimSubmitClickListener(ReclaimActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        ReclaimActivity.submitReclaim(activity);
    }
}
