package com.lanleto.widgetframework;

import android.view.View;

/**
 * Helper class: click listener that switches to the full call screen
 */
final class ReloadClickListener implements View.OnClickListener {
    final CallerIdWidget controller;

    /**
     * C'tor for given controller
     */
    ReloadClickListener(final CallerIdWidget controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(final View v) {
        // The callback is optional; without one the click does nothing.
        if (controller.callback != null) {
            controller.callback.switchToFull();
        }
    }
}
