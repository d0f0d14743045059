/*
 * Runs a script in the wrapper's WebView by calling loadMainURL and then loading the script as a
 * javascript: URL, so the page evaluates it; it is posted through AppManager.post by deliver.
 */
package com.lanleto.logic.externalsources.impl.jswrapper;

import com.lanleto.logic.logging.DebugLog;

final class ExecuteScriptTask implements Runnable {
	final WebViewJSWrapper webView;
	private final String script;

	ExecuteScriptTask(WebViewJSWrapper w, String s) {
		webView = w;
		script = s;
	}

	@Override
	public final void run() {
		DebugLog.logDebug(this, "JawaScript WebViewJSWrapper override execute start");
		
		webView.loadMainURL();
		webView.loadUrl(WebViewJSWrapper.jsPrefix + script);
		
		DebugLog.logDebug(this, "JawaScript WebViewJSWrapper override execute end");
	}
}
