/*
 * Keeps link navigation inside the help WebView: each requested URL is loaded into the same view,
 * and true is returned so the system does not handle it.
 */
package com.lanleto.ui.screens;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HelpWebViewClient extends WebViewClient
{
	final HelpActivity activity;
	
	HelpWebViewClient(HelpActivity helpActivity)
	{
		activity	=	helpActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		view.loadUrl(url);
		
		return true;
	}
}
