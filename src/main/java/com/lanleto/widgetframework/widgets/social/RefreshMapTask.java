package com.lanleto.widgetframework.widgets.social;

final class RefreshMapTask implements Runnable {
    final WidgetViewAdapter adapter;

    RefreshMapTask(WidgetViewAdapter widgetViewAdapter) {
        this.adapter = widgetViewAdapter;
    }

    @Override
    public final void run() {
        // handled is set last, after the web view and model calls on the same holder.
        this.adapter.holder.webView.setState(63);
        this.adapter.holder.model.attach();
        this.adapter.holder.handled = true;
    }
}
