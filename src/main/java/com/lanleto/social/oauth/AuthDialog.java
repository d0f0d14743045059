/*
 * Shows an OAuth login page in a dialog and reports the outcome to a RedirectListener. onCreate
 * builds a WebView that loads the given URL and wires it to AuthWebViewClient, which shows and
 * hides a progress dialog per page and watches for URLs starting with redirectUrl. A back press
 * reports a cancel before the dialog closes.
 */
package com.lanleto.social.oauth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanleto.social.auth.RedirectListener;

public final class AuthDialog extends Dialog {
    private String url = null;
    private WebView webView = null;
    RedirectListener listener = null;
    ProgressDialog progressDialog = null;
    private LinearLayout layout = null;
    String redirectUrl = null;
    private String message = null;

    public AuthDialog(Context context, String url, RedirectListener listener, String redirect) {
        super(context);
        this.url = url;
        this.listener = listener;
        this.redirectUrl = redirect;
    }

    @Override
    public final void onBackPressed() {
        // The listener hears the cancel before the dialog closes.
        this.listener.onCancelled();
        super.onBackPressed();
    }

    /**
     * Must be called before the dialog is first shown, because onCreate copies the message into
     * the progress dialog once.
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog = new ProgressDialog(this.getContext());
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.progressDialog.setMessage(message);
        this.layout = new LinearLayout(this.getContext());
        this.layout.setOrientation(LinearLayout.VERTICAL);
        this.webView = new WebView(this.getContext());
        // JavaScript is enabled for the login page, and the matching lint warning is suppressed on
        // this method.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new AuthWebViewClient(this));
        this.webView.loadUrl(url);
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.layout.addView(webView);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        float dpi = this.getContext().getResources().getDisplayMetrics().density;
        // The content is 26dp smaller than the display on each axis, converted to pixels and
        // truncated: at density 2.0, 26*2+0.5 = 52.5 becomes 52, so a 1080 px wide display gives a
        // width of 1028.
        int deml = (display.getWidth() - (int) (26 * dpi + 0.5f));
        int demh = (display.getHeight() - (int) (26 * dpi + 0.5f));
        this.addContentView(this.layout, new LinearLayout.LayoutParams(deml, demh));
    }
}
