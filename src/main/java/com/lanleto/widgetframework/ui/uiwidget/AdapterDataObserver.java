/*
 * Forwards adapter notifications to the horizontal list. A change sets its dataChanged flag under
 * the list's lock, and an invalidation calls refresh; both then force a redraw and a new layout
 * pass.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {
    final HorizontalListView listView;

    AdapterDataObserver(final HorizontalListView hListView) {
        super();
        this.listView = hListView;
    }

    @Override
    public final void onChanged() {
        synchronized (this.listView) {
            this.listView.dataChanged = true;
        }
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        this.listView.refresh();
        this.listView.invalidate();
        this.listView.requestLayout();
    }
}
