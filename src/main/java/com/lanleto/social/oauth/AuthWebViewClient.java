/*
 * Watches the login WebView for the redirect URL and turns the first match into a single
 * onRedirect call, closing the dialog. The redirected flag is shared by shouldOverrideUrlLoading
 * and onPageFinished, since either may see the redirect first, and is also set on a load error.
 * Load errors on other URLs and SSL errors report a cancel.
 */
package com.lanleto.social.oauth;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {

    final AuthDialog dialog;
    private boolean redirected = false;

    AuthWebViewClient(AuthDialog dialog) {
        this.dialog = dialog;
    }
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean result = false;
		
		// Returning true stops the WebView from loading the redirect URL itself, and the progress
		// dialog shown by onPageStarted is dismissed along with the dialog.
		if (url.startsWith(this.dialog.redirectUrl) && !this.redirected) {
            redirected = true;
            this.dialog.progressDialog.dismiss();
			this.dialog.dismiss();
			this.dialog.listener.onRedirect(url);
			result = true;
		} 
		
		return result;
	}	 
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    	
        super.onPageStarted(view, url, favicon);
        // Shown for every page load, including hops inside the login flow; onPageFinished hides it
        // again.
        this.dialog.progressDialog.show();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    	
        super.onPageFinished(view, url);
        this.dialog.progressDialog.dismiss();

        // Catches a redirect that loaded without passing through shouldOverrideUrlLoading; the
        // flag keeps it from being reported twice.
        if (url.startsWith(this.dialog.redirectUrl) && !this.redirected) {
        	redirected = true;
			this.dialog.dismiss();
			this.dialog.listener.onRedirect(url);
		}
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The redirect URL itself may fail to load; onPageFinished still reports it. Any other load
        // error ends the flow as a cancellation.
        if (failingUrl != null && failingUrl.startsWith(this.dialog.redirectUrl)) {
            return;
        }
        redirected = true;
        this.dialog.listener.onCancelled();
        this.dialog.dismiss();
    }
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	
        // WebViewClient's default handling cancels the load, so the page is not shown and the flow
        // ends as a cancellation.
        super.onReceivedSslError(view, handler, error);
        error.toString();
        this.dialog.listener.onCancelled();
        this.dialog.dismiss();
    }
}
