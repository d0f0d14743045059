/*
 * Runnable whose only job is to ask the given horizontal list for a new layout pass, so that
 * request runs on whichever thread executes it.
 */
package com.lanleto.widgetframework.ui.uiwidget;

final class LayoutRequestRunnable implements Runnable {
    final HorizontalListView listView;

    LayoutRequestRunnable(final HorizontalListView hListView) {
        super();
        this.listView = hListView;
    }

    @Override
    public final void run() {
        this.listView.requestLayout();
    }
}
