/*
 * Hosts the script engine in a WebView and bridges it to native code in both directions. Page
 * scripts call JSInterface methods to keep key-value data in scriptData and to request HTTP calls,
 * which run as HttpRequestTask on networkExecutor and return as callback scripts through deliver.
 * Scripts also use these methods to publish results, which run as ResponseTask on resultExecutor
 * and reach resultListener. Native callers send scoring work with resolve, which also ends in
 * deliver. setExecutors must run before results or HTTP requests arrive, since onResult,
 * onScoreRecords and cmn__http_request use the executors directly.
 */
package com.lanleto.logic.externalsources.impl.jswrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanleto.analytics.events.ActionEvent;
import com.lanleto.logic.IKeepable;
import com.lanleto.logic.externalsources.beans.ExternalResponseBean;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONJSHttpRequest;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResolveRequest;
import com.lanleto.logic.externalsources.impl.jswrapper.beans.JSONResultOrederingRequestBean;
import com.lanleto.logic.externalsources.impl.jswrapper.callbacks.ScriptCallback;
import com.lanleto.logic.externalsources.interfaces.ResultListener;
import com.lanleto.logic.externalsources.interfaces.SearchController;
import com.lanleto.logic.externalsources.interfaces.TaskExecutor;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewJSWrapper extends WebView implements SearchController, ScriptCallback {

	public WebViewJSWrapper(Context context) {
		super(context);
		init();
		instance = new WeakReference<WebViewJSWrapper>(this);
	}

	public WebViewJSWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		instance = new WeakReference<WebViewJSWrapper>(this);
	}

	public WebViewJSWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		instance = new WeakReference<WebViewJSWrapper>(this);
	}

	public WebViewJSWrapper(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init();
		instance = new WeakReference<WebViewJSWrapper>(this);
	}

	/**
	 * Holds the most recently constructed wrapper, because each constructor overwrites it; being
	 * weak, it lets resetIfWebViewExists reach the view without keeping it from being collected.
	 */
	protected static WeakReference<WebViewJSWrapper> instance;

	private static String jsConsoleTag = "ext-js-JSConsole";
	static String jsPrefix = "javascript: ";
	protected static boolean ready = false;
	private boolean initSkipped = false;
	private volatile boolean mLoaded;
	private String pageUrl;

	private class JSInterface implements IKeepable {

		@JavascriptInterface
		public void cmn__put(String k, String v) {
			// Hashtable rejects null keys and values, so a null from the script is ignored here
			// instead of throwing into the bridge.
			if (k != null && v != null)
				scriptData.put(k, v);
		}

		@JavascriptInterface
		public String cmn__get(String k) {
			return scriptData.get(k);
		}

		@JavascriptInterface
		public String cmn__contains(String k) {
			// The answer goes back to the script as the text "true" or "false".
			return new Boolean(scriptData.containsKey(k)).toString();
		}

		@JavascriptInterface
		public String cmn__remove(String k) {
			return scriptData.remove(k);
		}

		/**
		 * Parses the request with Gson and, if its transaction is allowed, queues an
		 * HttpRequestTask on networkExecutor under that transactionID, with this wrapper as the
		 * ScriptCallback for the reply. The reply arrives later as a callback script, so this
		 * method always returns an empty string; parse and scheduling errors are only logged.
		 */
		@JavascriptInterface
		public String cmn__http_request(String json) {

			Gson gson = new Gson();
			try {
				final JSONJSHttpRequest o = gson.fromJson(json, JSONJSHttpRequest.class);
				if (isTransactionAllowed(o)) {
					networkExecutor.executeForTransaction(new HttpRequestTask(o, WebViewJSWrapper.this, networkExecutor), o.transactionID);
				}else{
					DebugLog.logDebug("ext-js", "Scrapped HTTP request over transactionID");
				}
			} catch (Exception e) {
				DebugLog.logErrorWithTrace("ext-js", "cmn__http_request", e);
			}

			return "";
		}

		@JavascriptInterface
		public void cmn__onResult(String json) {
			// A null is turned into the JSON literal null, which Gson parses to no bean, so
			// ResponseTask publishes nothing for it.
			if (null == json) {
				json = "null";
			}
			WebViewJSWrapper.this.onResult(json);
		}

		@JavascriptInterface
		public void cmn__report_engine_done(String message) {
			DebugLog.logDebug("ext-js", "Job done reported!");
		}
		
		@JavascriptInterface
		public void cmn__onScoreRecords(String json) {
			if (null == json) {
				json = "null";
			}
			WebViewJSWrapper.this.onScoreRecords(json);

		}
	}

	private TaskExecutor resultExecutor;

	Map<String, String> scriptData;
	TaskExecutor networkExecutor;

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// scriptData is created only outside layout-editor mode; initSkipped is still false here
		// because field initializers run before the constructor body calls init.
		if (!initSkipped && !isInEditMode()) {
			scriptData = new Hashtable<String, String>();
			DebugLog.logDebug(this, "LLLL init - SKIPPING INIT");
		}
	}

	/**
	 * Moves parsing and listener work onto resultExecutor so the JavaScript bridge call returns at
	 * once; the RESULT tag sends it to resultListener.onResult.
	 */
	protected final void onResult(final String json) {
		DebugLog.logDebug(this, "LLLL onResult - mLoaded: " + mLoaded);
		resultExecutor.execute(new ResponseTask(this, ResponseTask.RESULT, json));
	}

	public final void onScoreRecords(final String json) {
		DebugLog.logDebug(this, "LLLL onScoreFRecords - mLoaded: " + mLoaded);
		// Same hand-off as onResult, but the RESULT_SCORE tag makes ResponseTask call
		// onScoreResult.
		resultExecutor.execute(new ResponseTask(this, ResponseTask.RESULT_SCORE, json));
	}

	public final boolean isTransactionAllowed(JSONJSHttpRequest parse) {
		boolean finalResult = true;
		// IDs that AppManager.isNullOrEmpty accepts pass without a check; any other ID is allowed
		// only if resultListener.isTransactionValid says so.
		if (!AppManager.isNullOrEmpty(parse.transactionID)) {
			finalResult = resultListener.isTransactionValid(parse.transactionID);
		}
		return finalResult;
	}

	ResultListener resultListener;

	public final void onScoreResult(ExternalResponseBean parse) {
		if (resultListener != null) {
			DebugLog.logDebug("ext-js", "JS scoring success. Got " + parse.results.length + " items back");
			// Scoring results end here in onResultsComplete, while ordinary results reach
			// onResult; with no listener set the bean is dropped.
			resultListener.onResultsComplete(parse);
		}
	}

	@Override
	public final void deliver(final String script) {
		DebugLog.logDebug(this, "LLLL execute - mLoaded: " + mLoaded);

		// Callers such as CallbackDispatcher and resolve run off the view; the WebView work
		// happens in the ExecuteScriptTask that AppManager.post schedules, not on the calling
		// thread.
		AppManager.post(new ExecuteScriptTask(this, script));

	}

	@Override
	public final void stopAll() {
		DebugLog.logDebug(this, "LLLL onStart - mLoaded: " + mLoaded);
		loadMainURL();
	}

	final void loadMainURL() {
		DebugLog.logDebug(this, "LLLL loadMainURL - mLoaded: " + mLoaded);
		DebugLog.logDebug(this, "LLLL loadMainURLIfNeeded - SKIPPING");
	}

	@Override
	public void setOnResultListener(ResultListener listener) {
		resultListener = listener;
	}

	@Override
	public final void resolve(JSONResultOrederingRequestBean reorderedBean, JSONResolveRequest originalData) {
		DebugLog.logDebug(this, "LLLL onReorder - mLoaded: " + mLoaded);

		try {
			String requestSerialized = originalData.toStringEscapedJSON();
			String order = reorderedBean.toStringEscapedJSON();
			// Both beans are first serialized with toStringEscapedJSON and then get one more level
			// of quote escaping before being placed as the two arguments of ets_score_records.
			requestSerialized = escapeJson(requestSerialized);
			order = escapeJson(order);
			DebugLog.logDebug(this, "TRAN doReorder params: " + order);

			// With serialized texts A and B the delivered job is ets_score_records(A, B), which
			// ExecuteScriptTask later loads as javascript: ets_score_records(A, B).
			String job = String.format("ets_score_records(%s, %s)", requestSerialized, order);

			deliver(job);
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces \" with \\\" in strings
	 */
	private static String escapeJson(String s){
		// For example, the text a\"b becomes a\\\"b, while a quote without a backslash in front,
		// as in a"b, is left unchanged.
		return s.replace("\\\"", "\\\\\\\"");
	}
	
	@Override
	public void setExecutors(TaskExecutor extNetworkExecutor, TaskExecutor extResultExecutor) {
		// networkExecutor runs HttpRequestTask and its CallbackDispatcher; resultExecutor runs
		// ResponseTask.
		networkExecutor = extNetworkExecutor;
		resultExecutor = extResultExecutor;
	}

	@Override
	public final void reset() {
		DebugLog.logDebug(this, "LLLL cancel - mLoaded: " + mLoaded);
		scriptData.clear();
		getSettings().setJavaScriptEnabled(false);
		getSettings().setJavaScriptEnabled(true);
	}

	public static void resetIfWebViewExists() {
		if (instance == null) {
			return;
		}

		DebugLog.logDebug("WebViewJSWrapper", "LLLL resetIfWebViewExists");

		// The weak reference may already be cleared, in which case nothing is reset; otherwise the
		// view reports an analytics event, clears its script data, is marked not loaded and gets
		// its pageUrl set to the bundled engine page.
		WebViewJSWrapper wv = instance.get();
		if (wv != null) {
			AnalyticsManager.getInstance().forward(new ActionEvent(AnalyticEventEnum.WEB_VIEW_JS_RESET));
			DebugLog.logDebug(wv, "LLLL reset - mLoaded: " + wv.mLoaded);
			wv.reset();

			wv.mLoaded = false;
			wv.pageUrl = "file:///android_asset/scripts/javascript/ets/index.html";

			wv.loadMainURL();
		}
	}
}
