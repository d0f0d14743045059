/*
 * Forwards WebView load progress to the web screen's window progress. The WebView reports 0 to 100
 * while activity progress runs 0 to 10000, so 45 percent becomes 4500 and 100 reaches the full
 * 10000.
 */
package com.lanleto.ui.screens;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
    final WebActivity activity;
    
    private WebProgressClient(WebActivity activity) {
        this.activity = activity;
    }
    
    // Used by the owning screen; the marker argument is ignored.
    WebProgressClient(WebActivity activity, byte marker) {
        this(activity);
    }
    
    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        this.activity.setProgress(newProgress * 100);
    }
}
