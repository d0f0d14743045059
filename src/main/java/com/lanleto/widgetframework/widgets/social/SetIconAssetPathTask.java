package com.lanleto.widgetframework.widgets.social;

final class SetIconAssetPathTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final String assetPath;

    SetIconAssetPathTask(WidgetViewAdapter widgetViewAdapter, String str) {
        this.adapter = widgetViewAdapter;
        this.assetPath = str;
    }

    @Override
    public final void run() {
        // setIconAssetPath logs a failed load itself, so run never fails on it. The holder is read
        // when the task runs.
        this.adapter.holder.webView.setIconAssetPath(this.assetPath);
    }
}
