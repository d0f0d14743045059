/*
 * Selects the stored position in the social widget's list when run, so the selection can be
 * deferred to whichever thread executes this runnable.
 */
package com.lanleto.widgetframework.ui.uiwidget;

final class SocialSelectionRunnable implements Runnable {
    final HorizontalSocialWidget socialWidget;
    private final int position;

    SocialSelectionRunnable(final HorizontalSocialWidget hListView, final int aPosition) {
        super();
        this.socialWidget = hListView;
        this.position = aPosition;
    }

    @Override
    public final void run() {
        this.socialWidget.listView.setSelection(this.position);
    }
}
