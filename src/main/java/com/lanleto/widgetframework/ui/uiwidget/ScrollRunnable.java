/*
 * Jumps the horizontal list to a fixed offset. It starts a scroller animation and finishes it at
 * once so no motion remains, sets nextX to the distance, and requests a layout pass.
 */
package com.lanleto.widgetframework.ui.uiwidget;

final class ScrollRunnable implements Runnable {
    final HorizontalListView listView;
    private final int scrollDistance;

    ScrollRunnable(final HorizontalListView hListView, final int aScrollingDistance) {
        super();
        this.listView = hListView;
        this.scrollDistance = aScrollingDistance;
    }

    @Override
    public final void run() {
        this.listView.scroller.startScroll(0, 0, this.scrollDistance, 0);
        this.listView.scroller.forceFinished(true);
        this.listView.nextX = this.scrollDistance;
        this.listView.requestLayout();
    }
}
