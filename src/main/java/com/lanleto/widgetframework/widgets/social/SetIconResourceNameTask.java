/*
 * Runnable that sets the web view icon of the adapter's current holder from the resource name
 * captured at construction.
 */
package com.lanleto.widgetframework.widgets.social;

final class SetIconResourceNameTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final String resourceName;

    SetIconResourceNameTask(WidgetViewAdapter widgetViewAdapter, String str) {
        this.adapter = widgetViewAdapter;
        this.resourceName = str;
    }

    @Override
    public final void run() {
        this.adapter.holder.webView.setIconByResourceName(this.resourceName);
    }
}
