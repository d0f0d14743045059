/*
 * Click handler that asks the main activity to refresh; the clicked view is not used.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
        final MainActivity activity;

         RefreshClickListener(MainActivity mainActivity) {
			activity = mainActivity;
		}

        /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        activity.refresh();
    }
}
