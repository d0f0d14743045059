/*
 * Runnable that passes the captured mode value to setWebViewHeight on the web view of the
 * adapter's current holder.
 */
package com.lanleto.widgetframework.widgets.social;

final class SetModeTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final int mode;

    SetModeTask(WidgetViewAdapter widgetViewAdapter, int i) {
        this.adapter = widgetViewAdapter;
        this.mode = i;
    }

    @Override
    public final void run() {
        this.adapter.holder.webView.setWebViewHeight(this.mode);
    }
}
