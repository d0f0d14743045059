package com.lanleto.widgetframework.widgets.social;

import com.lanleto.logic.logging.DebugLog;

import java.io.IOException;

final class SetIconAssetPathTask implements Runnable {
    final WidgetViewAdapter adapter;
    private final String assetPath;

    SetIconAssetPathTask(WidgetViewAdapter widgetViewAdapter, String str) {
        this.adapter = widgetViewAdapter;
        this.assetPath = str;
    }

    @Override
    public final void run() {
        // An IOException is logged and not rethrown, so run never fails on it. The holder is read
        // when the task runs.
        try {
            this.adapter.holder.webView.setIconAssetPath(this.assetPath);
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }
}
