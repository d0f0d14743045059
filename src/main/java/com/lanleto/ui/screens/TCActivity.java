/*
 * Shows terms and conditions in a WebView built in code, with accept and decline buttons handled
 * by TermsAcceptListener and TermsDeclineListener. The text comes from one of three sources chosen
 * by intent extras. When ReachTextOnline is true, the TCDowanlodUrl address is loaded as a page.
 * When it is false, that address is read through ImageLoader.openStream and loaded as HTML data.
 * With no address, the asset at AppConfig.localTCUrl is used. A missing stream shows a small error
 * page from wrapInHtml, and an ACTION_TC analytics event is sent when the screen is not finishing.
 */
package com.lanleto.ui.screens;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.net.ImageLoader;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @description Terms and conditions screen
 */
public class TCActivity extends com.lanleto.ui.abs.BaseActivity  {

	/**
	 * Created in onCreate only when the activity is not finishing, so onDestroy must cope with
	 * null.
	 */
	private WebView webView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        DebugLog.logWarn(this, "onCreate");
        super.onCreate(icicle);
        
        if(isFinishing())
			return;
        
        AnalyticEvent event = new AnalyticEvent();
        event.setEventType(AnalyticEventEnum.ACTION_TC);
        AnalyticsManager.getInstance().forward(event);
        
		// Window features must be requested before setContentView adds content, so this order is
		// required.
		requestWindowFeature(Window.FEATURE_PROGRESS); 
        setContentView(Layout.tc_layout);
        
        LinearLayout wvl = (LinearLayout) findViewById(ViewIds.WebViewLayout);
        webView = new WebView(this);
        webView.setSelected(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		// FILL_PARENT in both directions lets the WebView take the whole WebViewLayout container.
		android.view.ViewGroup.LayoutParams layOutParameters = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        webView.setLayoutParams(layOutParameters);
        wvl.addView(webView);
        
        // Defaults to false, so without this extra a given address is read as a stream rather than
        // loaded as a page.
        boolean isReachTextOnline = getIntent().getBooleanExtra("ReachTextOnline", false);
        
        // address of the T&C
        String tcAddr = getIntent().getStringExtra("TCDowanlodUrl");
        
        Button acceptButton = (Button) findViewById(ViewIds.AcceptBtn);
        Button declineButton = (Button) findViewById(ViewIds.DeclineBtn);
      	
        declineButton.setText(StringCache.get(StringKey.DECLINEBTNTEXT));		
    	acceptButton.setText(StringCache.get(StringKey.ACCEPTBTNTEXT));	
        
        acceptButton.setOnClickListener(new TermsAcceptListener(this));

        declineButton.setOnClickListener(new TermsDeclineListener(this));
        
        
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
           
        // A null or empty address falls back to the bundled asset at AppConfig.localTCUrl.
        if (tcAddr != null && !tcAddr.equals(""))
        {
	    	if(isReachTextOnline)
	    	{
	    		//load the terms & conditions from the url
	    		webView.loadUrl(tcAddr);
	    	}
	    	else
	    	{
	    		// The whole stream is read into a string, and closed, by readAll before loading; a
	    		// null stream gives the error page instead.
	    		InputStream in = ImageLoader.openStream(tcAddr);
	    		if (in != null)
	    		{
	    			String tc = readAll(in);
	    			webView.loadData(tc, "text/html", "utf-8");
	    		}
	    		else
	    		{
	    			webView.loadData(wrapInHtml("Error getting T&C data"), "text/html", "utf-8");
	    		}
	    	}    	
        }
        else
        {
        	String imgSrc = AppConfig.localTCUrl;
        	
        	try 
        	{
        		// Opening a missing asset throws IOException, which the catch below logs and turns
        		// into the error page.
        		InputStream in = this.getAssets().open(imgSrc);
        		if (in != null)
        		{
        			String tc = readAll(in);
        			webView.loadData(tc, "text/html", "utf-8");
        		}
        		else
        		{
        			webView.loadData(wrapInHtml("Error getting T&C data"), "text/html", "utf-8");
        		}
        	} 
        	catch (IOException e) 
        	{
        		webView.loadData(wrapInHtml("Error getting T&C data"), "text/html", "utf-8");
        		e.printStackTrace();
        		DebugLog.logException(e);        		
        	}
        } 
    }
    
    private static String wrapInHtml(String msg) 
    {
		  // Builds a minimal UTF-8 HTML page with msg placed as given in a single paragraph, for
		  // loadData.
		  return new StringBuffer().
		         append(   "<html><head>").
		               append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=utf-8\">").
		           append("</head>").
		               append("<body>").
		                   append("<p>").append(msg).append("</p>").
		               append("</body></html>").
		         toString();
    }
    
    /**
     * Reads the stream to its end line by line and appends a newline after each line, so input a
     * CRLF b returns a LF b LF. Decoding uses the platform default charset. A read error is logged
     * and the text read so far is returned; the stream is closed in finally either way.
     */
    private static String readAll(InputStream in) 
    {
        // Read everything from stream line by line
    	BufferedReader r = new BufferedReader(new InputStreamReader(in));
		StringBuilder total = new StringBuilder();
		String line;
		try 
		{
			while ((line = r.readLine()) != null) 
			{
			    total.append(line + "\n");
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			DebugLog.logException(e);
		}
		finally
		{
			try 
			{
				in.close();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				DebugLog.logException(e);
			}
			
		}
		
        // When stream is now exhausted, we already
        // reached end-of-text on String that we can return
        return total.toString();            
	}
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// The null check covers an onCreate that returned early. Child views are removed before
    	// destroy, and the field is cleared so the destroyed WebView is not reused.
    	if (webView != null)
    	{
    		webView.removeAllViews();
    		webView.destroy();
        	webView = null;
    	}
    	
    }

}
