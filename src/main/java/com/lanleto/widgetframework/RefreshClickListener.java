package com.lanleto.widgetframework;

import android.view.View;

/**
 * Helper class: click listener that closes the caller ID widget
 */
final class RefreshClickListener implements View.OnClickListener {
    final CallerIdWidget controller;

    /**
     * C'tor for given controller
     */
    RefreshClickListener(final CallerIdWidget controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        // Closing goes through saveAndFinish, the same path used by the timeout and poll tasks.
        controller.saveAndFinish();
    }
}
