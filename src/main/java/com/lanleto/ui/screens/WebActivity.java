/*
 * Full-screen WebView that opens the address passed in the LoginUrl extra, with WebPageClient and
 * WebProgressClient handling page and progress events. Back closes it with result code 1.
 * onCreateDialog supplies a URL error alert for any dialog id.
 */
package com.lanleto.ui.screens;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;

/**
 * @description Web view for web pages
 */
public class WebActivity extends ManagedActivity {

	WebView webView;
	String url = "";
 
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
		
    	if(isFinishing())
			return;
		
        // Requested before addContentView, as window features must be set before content is added.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        webView = new WebView(this);
        webView.setSelected(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        webView.setWebViewClient(new WebPageClient(this, (byte) 0));
        webView.setWebChromeClient(new WebProgressClient(this, (byte) 0));
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        
        String web_url = getIntent().getExtras().getString("LoginUrl");
		webView.loadUrl(web_url);
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	if (webView != null)
    	{
    		webView.removeAllViews();
    		webView.destroy();
        	webView = null;
    	}
    	url = null;
    }
    
    //back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		
		// Back is consumed here: result code 1 with an empty Intent is set and the screen
		// finishes. Other keys go to the default handling, whose result is returned.
		boolean res = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(1, new Intent());
			finish();
		}
		else res = super.onKeyDown(keyCode, keyEvent);	
		
		return res;
	}
	
	
    @Override
    protected Dialog onCreateDialog(int id) 
	{

		// The id is not examined, so every dialog requested from this activity is this
		// message-only alert with no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(StringCache.get(StringKey.URL_ERR));
		
		return builder.create();
	}
    
    @Override
    public void onConfigurationChanged(Configuration config) 
    {
		super.onConfigurationChanged(config);
		
		// Each configuration change that reaches this callback is forwarded to
		// UIManager.applyLocationChange, with both flags false.
		UIManager.getInstance().applyLocationChange(false, false);
	}
}
