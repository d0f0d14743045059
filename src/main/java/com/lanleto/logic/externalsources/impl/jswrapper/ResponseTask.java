/*
 * Parses a JSON result that a script published and hands it to the wrapper, off the JavaScript
 * bridge thread; the type constant chooses which listener call is made.
 */
package com.lanleto.logic.externalsources.impl.jswrapper;

import com.lanleto.logic.externalsources.beans.ExternalResponseBean;
import com.lanleto.logic.externalsources.impl.jswrapper.parsers.ResponseParser;
import com.lanleto.logic.logging.DebugLog;

public final class ResponseTask implements Runnable {
	
	private String json;
	private int type;
	final WebViewJSWrapper webView;

	public ResponseTask(WebViewJSWrapper w, int t, String j) {
		webView = w;
		json = j;
		type = t;
	}

	@Override
	public final void run() {
		ExternalResponseBean parse = new ResponseParser().parse(json);
		// A null bean (from malformed or null JSON) or an empty bean is dropped without notice.
		if (parse != null && !parse.isEmpty()) {
			
			// RESULT_SCORE goes to onScoreResult; RESULT and any other value take the default path
			// to resultListener.onResult, which is skipped when no listener is set.
			switch (type) {
			case RESULT_SCORE:
				webView.onScoreResult(parse);
				break;
			default:
				if (webView.resultListener != null) {
					DebugLog.logDebug("ext-js", "JS success. Got " + parse.results.length + " results from " + parse.getSource());
					webView.resultListener.onResult(parse);
				}
				break;
			}
			
		}

	}
	
	public final static int RESULT = 1;
	public final static int RESULT_SCORE = 2;
}
