/*
 * Collapsible row whose content is a WebView inside a horizontal wrapper layout, loading HTML
 * strings passed to setHTMLContent. The web view is created during the base constructor through
 * createContentView, so it exists before any setter runs. The size setters write the web view's
 * layout params and request a new layout, and the getters read those params back.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.widgetframework.ui.abs.CollapsableRowWidget;

public class WebViewRowWidget extends CollapsableRowWidget {


	protected UrlInterceptor actionListener = null;
	
	protected WebView webView;
	protected boolean      loaded  = true;	
	protected  String htmlContent;
	
	@TargetApi(11)
	public WebViewRowWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewRowWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewRowWidget(Context context) {
		super(context);
	}

	public void setWebViewActionListener(final UrlInterceptor  actionListener) {
		this.actionListener = actionListener;
		
	}
	
	/**
	 * Called from createContentView inside the base constructor. webView and htmlContent have no
	 * field initializers, so the values set here survive construction.
	 */
	protected final void  initWebView() {
	webView = new WebView(context);
	webView.setWebViewClient(new WebViewRowClient(this));
	htmlContent ="BABABA"; 
	}
	
	@Override
	protected View createContentView() {
		
		initWebView();
		
		LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentView.setOrientation(LinearLayout.HORIZONTAL);
        
		// Margins are in pixels: the web view sits 3 px below the top and 6 px above the bottom of
		// its wrapper.
		LinearLayout.LayoutParams params    = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 3, 0, 6);
		    
		contentView.addView(webView, params);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
        this.contentView =  contentView;
        
        return contentView;
	    
	}
	
	public void setAddressText(String str) {
	
		webView.setOnClickListener( new WebViewRowClickListener(this));
		
		
	}
	
	/**
	 * Enables JavaScript, sets UTF-8 and a transparent background, then loads the string with no
	 * base URL.
	 */
	public void setHTMLContent(String content) {
		htmlContent = content;
	    WebSettings webSettings = webView.getSettings();
	    webSettings.setDefaultTextEncodingName("utf-8");
	    webSettings.setJavaScriptEnabled(true);
	    webView.setBackgroundColor(Color.TRANSPARENT);
	    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	    
	    
	}
	
	
	/**
	 * The layout params come from the addView in createContentView; the stored value is returned
	 * as a double, so 300 gives 300.0.
	 */
	public final double setWebViewHeight(int height){

		webView.getLayoutParams().height = height;
		requestLayout();
		
		return webView.getLayoutParams().height;

	}

	public final double setWebViewWidth(int width){

		DebugLog.logDebug(this,"GGG WWWWW: "+width + " W: "+webView + "   P: "+webView.getLayoutParams());			
		webView.getLayoutParams().width = width;
		requestLayout();
		return getWebViewWidth();

	}
	/**
	 * Returns the layout-param width, which is MATCH_PARENT (-1) until setWebViewWidth stores a
	 * pixel value.
	 */
	public final double getWebViewWidth(){
		return webView.getLayoutParams().width;

	}

	/**
	 * Like getWebViewWidth, the layout-param height, so it is the value setWebViewHeight stored.
	 */
	public final double getWebViewHeight(){
		return webView.getLayoutParams().height;
	}

}
