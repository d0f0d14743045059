/*
 * Runnable that loads HTML into the adapter's web view. If the holder has not been marked handled
 * yet, it resets the adapter afterwards.
 */
package com.lanleto.widgetframework.widgets.social;

final class SetHtmlContentTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final String html;

    SetHtmlContentTask(WidgetViewAdapter widgetViewAdapter, String str) {
        this.adapter = widgetViewAdapter;
        this.html = str;
    }

    @Override
    public final void run() {
        this.adapter.holder.webView.setHTMLContent(this.html);
        if (!this.adapter.holder.handled) {
            this.adapter.reset();
        }
    }
}
