/*
 * Runnable that gives the adapter's web view a fixed height. It reads the layout params, changes
 * the height and sets the params back, and the holder is looked up only when the task runs.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.ViewGroup;

final class SetHeightTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final int height;

    SetHeightTask(WidgetViewAdapter widgetViewAdapter, int i) {
        this.adapter = widgetViewAdapter;
        this.height = i;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams layoutParams = this.adapter.holder.webView.getLayoutParams();
        layoutParams.height = this.height;
        this.adapter.holder.webView.setLayoutParams(layoutParams);
    }
}
