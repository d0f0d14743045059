/*
 * Displays help pages in a WebView built in code and placed into a container layout. Intent extras
 * choose the source. With no HelpDownloadUrl, the bundled asset named by AppConfig.localHelpUrl is
 * loaded. With a URL and ReachTextOnline true, the WebView loads the URL itself; otherwise the
 * page is fetched through ImageLoader and loaded as an HTML string. A source that cannot be opened
 * shows a one-line error page. Below API 11, onStop tears the WebView down and onResume then
 * finishes the screen; from API 11, pause and resume are passed to the WebView.
 */
package com.lanleto.ui.screens;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.net.ImageLoader;
import com.lanleto.ui.abs.ManagedActivity;
import com.lanleto.util.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shows help content in a WebView, loaded from a bundled asset or from a URL.
 */
public class HelpActivity extends ManagedActivity {
    private WebView webView;
    private LinearLayout webContainer = null;
    private final WebViewClient webViewClient = new HelpWebViewClient(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, no view is set up and webView stays null, which
        // the lifecycle methods below check.
        if (!isFinishing()) {
            // Requested before setContentView, as window features require.
            requestWindowFeature(Window.FEATURE_PROGRESS);
            this.setTitle(StringCache.get(StringKey.SETTINGHELPTITLE));
            setContentView(Layout.help_layout);

            webContainer = (LinearLayout) findViewById(ViewIds.WebViewLayout);
            webView = new WebView(getApplicationContext());
            webView.setSelected(true);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webContainer.addView(webView);

            // Optional button that closes the screen
            final boolean callMeVersion = getIntent().getBooleanExtra("ShowHelpBtn", false);
            // Whether the help URL is loaded directly into the WebView
            final boolean configOnline = getIntent().getBooleanExtra("ReachTextOnline", false);
            final String onlineUrl = getIntent().getStringExtra("HelpDownloadUrl");

            // Without ShowHelpBtn the whole button bar is removed from layout.
            if(!callMeVersion) {
                final View buttonLayout = findViewById(ViewIds.ButtonLayout);
                buttonLayout.setVisibility(View.GONE);
            } else {
                Button doneButton = (Button) findViewById(ViewIds.DoneBtn);
                doneButton.setText(StringCache.get(StringKey.HELPBTNTEXT));
                // Shown on the first run, when openHomeScreen has already finished the screen
                // before; done goes on to the home screen.
                doneButton.setOnClickListener(new HelpClickListener(this));
            }


            final WebViewClient webViewClient = this.webViewClient;
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient());

            // A null or an empty URL both select the bundled asset.
            if ((onlineUrl==null)||onlineUrl.equals("")) {
                final String helpURL = AppConfig.localHelpUrl;
                try {
                    // The asset is opened only to check that it exists and is then closed; the
                    // WebView reads the file itself through the android_asset URL. A missing asset
                    // throws IOException, which shows the error page.
                    InputStream is = getAssets().open(helpURL);

                    if(is!=null) {
                        webView.loadUrl("file:///android_asset/" + helpURL);
                        is.close();
                    } else {
                        webView.loadData(buildErrorHtml("Error getting help data"), "text/html", "utf-8");
                    }
                } catch (IOException e1) {
                    webView.loadData(buildErrorHtml("Error getting help data"), "text/html", "utf-8");
                    e1.printStackTrace();
                    DebugLog.logException(e1);
                }
            } else {
                if(configOnline) {
                    webView.loadUrl(onlineUrl);
                } else {
                    // The whole page is read into a string before anything is shown; a null stream
                    // shows the error page.
                    InputStream is = ImageLoader.openStream(onlineUrl);

                    if (is != null) {
                        String data = readStreamToString(is);
                        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    } else {
                        webView.loadData(buildErrorHtml("Error getting help data"), "text/html", "utf-8");
                    }
                }
            }
        }
    }


    /**
     * Wraps the message in a minimal UTF-8 page; for Error getting help data, the body is one
     * paragraph with that text.
     */
    private static String buildErrorHtml(String errorStr) {
        return new StringBuffer().append("<html><head>").append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=utf-8\"></head><body>").
                append("<p>").append(errorStr).append("</p>").
                append("</body></html>").toString();
    }

    /**
     * Reads line by line and ends every line with \n, so a\r\nb becomes a\nb\n. A read error keeps
     * what was read so far, and the stream is closed in every case.
     */
    private static String readStreamToString(final InputStream inputStream) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder result = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            DebugLog.logException(e1);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                DebugLog.logException(e1);
            }
        }
        return result.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Below API 11 the WebView is fully destroyed on stop: it is removed from its container,
        // stopped and nulled, so onResume finishes the screen instead of reusing it.
        if (Build.VERSION.SDK_INT < 11) {

            if (webView != null) {
                if(webContainer != null) {
                    webContainer.removeAllViews();
                }
                webView.stopLoading();
                webView.destroy();
                webView = null;
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // webView is null after the pre-11 teardown in onStop.
        if (webView == null) {
            finish();
        }
        // From API 11 the WebView survives stop and is only paused and resumed with the activity.
        if (Build.VERSION.SDK_INT >= 11) {
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= 11) {
            if (webView != null) {
                webView.onPause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference after removing its child views; it is already null when onStop
        // destroyed it.
        if (webView != null) {
            webView.removeAllViews();
            webView = null;
        }
    }
}
