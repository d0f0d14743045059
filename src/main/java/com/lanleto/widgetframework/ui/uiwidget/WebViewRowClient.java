/*
 * Routes link navigation in a row's web view through the row's URL interceptor. A true answer
 * makes the web view skip the load, and with no interceptor set the web view loads the URL itself.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanleto.logic.logging.DebugLog;

final class WebViewRowClient extends WebViewClient {
    final WebViewRowWidget row;

    WebViewRowClient(final WebViewRowWidget webWidget) {
        super();
        this.row = webWidget;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        DebugLog.logDebug(new String("WEB"),
                "GGG WebViewRowWidget shouldOverrideUrlLoading OOOOOO " + url);
        if (this.row.actionListener != null) {
            return this.row.actionListener.shouldOverrideUrl(url);
        }
        return false;
    }
}
