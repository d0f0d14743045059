/*
 * Runnable that asks the adapter's web view to load its icon from the URL given at construction.
 */
package com.lanleto.widgetframework.widgets.social;

final class SetIconUrlTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final String url;

    SetIconUrlTask(WidgetViewAdapter widgetViewAdapter, String str) {
        this.adapter = widgetViewAdapter;
        this.url = str;
    }

    @Override
    public final void run() {
        this.adapter.holder.webView.setIconFromUrl(this.url);
    }
}
