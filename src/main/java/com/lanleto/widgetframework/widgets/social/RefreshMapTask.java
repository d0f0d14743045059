package com.lanleto.widgetframework.widgets.social;

final class RefreshMapTask implements Runnable {
    final WidgetViewAdapter adapter;

    RefreshMapTask(WidgetViewAdapter widgetViewAdapter) {
        this.adapter = widgetViewAdapter;
    }

    @Override
    public final void run() {
        // afterRefresh runs last, after the web view and selector calls on the same holder.
        this.adapter.holder.webView.b(63);
        this.adapter.holder.selector.g();
        JavaScriptWidgetController.afterRefresh(this.adapter.holder);
    }
}
