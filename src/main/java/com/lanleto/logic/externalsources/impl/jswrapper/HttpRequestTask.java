/*
 * Performs one HTTP request that a page script asked for, and reports the outcome back to the
 * script. run builds the URL with query data, fetches it with RestClient and the request's
 * headers, and wraps the body or the failure in a call to the script's callback. That call is
 * queued on the same executor under the request's transactionID as a CallbackDispatcher, which
 * hands it to listener.deliver.
 */
package com.lanleto.logic.externalsources.impl.jswrapper;

import com.lanleto.jsonutil.JsonEscaper;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONJSHttpRequest;
import com.lanleto.logic.externalsources.impl.jswrapper.callbacks.ScriptCallback;
import com.lanleto.logic.externalsources.interfaces.TaskExecutor;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.RestClient;

import java.util.Date;
import java.util.Map;
import java.util.logging.Level;

/**
 * Task that wraps HTTP request requested by javascript embedded framework
 */
final class HttpRequestTask implements Runnable {
	private JSONJSHttpRequest request;
	ScriptCallback listener;
	private TaskExecutor executor;

	public HttpRequestTask(JSONJSHttpRequest r, ScriptCallback l, TaskExecutor e) {
		request = r;
		listener = l;
		executor = e;
	}

	@Override
	public final void run() {
		String url = request.getEscapedParsedURL();
		DebugLog.logDebug("ANDROID", "GGG HTTPRequester before      " + url);
		String result = performHttp(url, request.getHttpHeaders());
		DebugLog.logDebug("ANDROID", "GGG HTTPRequester after      " + url);

		if (result != null) {

			// The callback receives the JSON-escaped body, the literal status 200 and the context
			// JSON; with callback f, body ok and context {"a":1} the script is
			// (f)("ok",200,{"a":1}).
			String script = "(" + request.callback + ")(\"" + JsonEscaper.escape(result) + "\",200," + request.getContext() + ")";
			executor.executeForTransaction(new CallbackDispatcher(this, script), request.transactionID);
		} else {
			// A null body, whether from a caught exception or a null reply, becomes an empty
			// string with status 0, so the script still learns that the request ended.
			String script = "(" + request.callback + ")(\"\",0," + request.getContext() + ")";
			executor.executeForTransaction(new CallbackDispatcher(this, script), request.transactionID);
		}
	}

	private String performHttp(String url, Map<String, String> headers) {
		DebugLog.logDebug(this, "Timestamp (preformHTTP Start)" + new Date().getTime());
		RestClient restClient = new RestClient();
		String resp = null;
		try {
			resp = restClient.sendRequest(url, headers);
		} catch (Exception e) {
			DebugLog.logErrorWithTrace(Level.SEVERE, e.getMessage(), e);
		}
		DebugLog.logDebug(this, "Timestamp (preformHTTP Done)" + new Date().getTime());
		return resp;
	}
}
