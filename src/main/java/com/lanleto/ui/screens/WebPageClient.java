/*
 * Drives page loads inside the web screen's WebView. An overridden URL that repeats the screen's
 * last URL is ignored, and any new one becomes the last URL. Market links go to an external view
 * intent, with a web store page as the fallback, while other links load in the same WebView. One
 * lazily created progress dialog covers each page load, and load errors open the screen's dialog
 * with id 1003.
 */
package com.lanleto.ui.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class WebPageClient extends WebViewClient {
    final WebActivity webActivity;
    ProgressDialog progressDialog;
    
    private WebPageClient(WebActivity webActivity) {
        this.progressDialog = null;
        this.webActivity = webActivity;
    }
    
    // Used by the owning screen; the marker argument is ignored.
    WebPageClient(WebActivity webActivity, byte marker) {
        this(webActivity);
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        DebugLog.logDebug("OverrideUrl ", url);
        // Returning true below for every URL means the WebView never loads an overridden URL on
        // its own, so repeats of the recorded URL are simply dropped.
        if (!url.equals(this.webActivity.url)) {
            DebugLog.logDebug("OverrideUrl Inside", "url: " + url);
            this.webActivity.url = url;
            if (url.startsWith("market")) {
                try {
                    final Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    this.webActivity.startActivity(intent);
                }
                catch (Exception ex) {
                    DebugLog.logWarn("ASDF", "https://market.android.com/details?id=" + url.substring(1 + url.indexOf('=')));
                    this.webActivity.webView.loadUrl("https://market.android.com/details?id=" + url.substring(1 + url.indexOf('=')));
                }
            }
            else if (this.webActivity.webView != null) {
                this.webActivity.webView.loadUrl(url);
            }
        }
        return true;
    }
    
    @Override
    public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
        Log.e("ASD", "ASD");
        // The dialog is created once and reused, so every page start shows the same dialog.
        if (this.progressDialog == null) {
            (this.progressDialog = new ProgressDialog(this.webActivity)).setTitle((CharSequence)StringCache.get(StringKey.LOADING));
        }
        this.progressDialog.show();
        super.onPageStarted(webView, url, bitmap);
    }
    
    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        Log.e("AsadfsdSD", "ASasdfsdfD");
        // Relies on onPageStarted having created the dialog earlier in the same load.
        this.progressDialog.dismiss();
        super.onPageFinished(webView, url);
    }
    
    @Override
    public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        DebugLog.logDebug("browser", "onReceivedError url = " + failingUrl);
        DebugLog.logDebug("browser", "onReceivedError description = " + description);
        // The error is logged and shown as a screen dialog; the base class error handling is not
        // called.
        this.webActivity.showDialog(1003);
    }
}
