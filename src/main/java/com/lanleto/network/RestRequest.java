/*
 * Mutable description of one HTTP call that HttpExecutor reads: URL, method code, body,
 * parameters, headers, files, optional OAuth consumer, timeout and the parser to use. It also
 * holds the listener, priority and tag that FetchTask copies into the response. The parameter and
 * file lists are created on first add and stay null until then, which HttpExecutor checks for.
 */
package com.lanleto.network;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.lanleto.network.factory.ItemFactory;

import oauth.signpost.OAuthConsumer;

public final class RestRequest {
	private String body;
	private Class<?> parserClass;
	private ArrayList<NameValuePair> queryParams;
	/**
	 * Code read by HttpExecutor: 1 GET, 2 POST, 3 PUT, 4 DELETE, 5 HEAD, 6 multipart file POST;
	 * other values produce no request.
	 */
	private int method;
	private ArrayList<NameValuePair> headers;
	private ArrayList<NameValuePair> postParams;
	private ResponseListener listener;
	/**
	 * Passed back to the listener as its result code.
	 */
	private int priority;
	/**
	 * Returned in the response extra and data tag, so callers can match a result to its request.
	 */
	private Object tag;
	private String url;
	private ItemFactory parserFactory;
	private OAuthConsumer interceptor;
	private String filePath;
	private ArrayList<String> filePaths;
	private boolean sticky;
	/**
	 * -1 means unset and leaves the 45000 ms default in place.
	 */
	private int timeout;

	{
		this.queryParams = null;
		this.headers = null;
		this.postParams = null;
		this.filePaths = null;
		this.sticky = false;
		this.interceptor = null;
		this.timeout = -1;
	}

	public RestRequest(String url, ResponseListener listener, int method, int priority,
			ItemFactory parserFactory) {
		this.url = url;
		this.listener = listener;
		this.body = null;
		this.priority = priority;
		this.method = method;
		this.parserFactory = parserFactory;
	}

	/**
	 * Removes only the first pair with the given name; a null name throws a NullPointerException.
	 */
	private void removeParam(ArrayList<NameValuePair> params, String name) {
		NameValuePair nmvl = null;
		Iterator<NameValuePair> paramsIterator = params.iterator();
		while (paramsIterator.hasNext()) {
			NameValuePair nameValuePair = (NameValuePair) paramsIterator.next();
			if (!name.equals(nameValuePair.getName()))
				continue;
			nmvl = nameValuePair;
			break;
		}
		if (nmvl != null) {
			params.remove(nmvl);
		}
	}

	public final void addQueryParam(String name, String value) {
		if (this.queryParams == null) {
			this.queryParams = new ArrayList();
		}
		// Adding a name again replaces its value and moves it to the end: adding a=1, b=2, then
		// a=3 leaves [b=2, a=3].
		removeParam(this.queryParams, name);
		this.queryParams.add(new BasicNameValuePair(name, value));
	}

	public final void addPostParam(String name, String value) {
		if (this.postParams == null) {
			this.postParams = new ArrayList();
		}
		removeParam(this.postParams, name);
		this.postParams.add(new BasicNameValuePair(name, value));
	}

	public final String getUrl() {
		return this.url;
	}

	public final ArrayList<String> getFilePaths() {
		return this.filePaths;
	}

	/**
	 * Duplicates and nulls are kept. HttpExecutor skips null paths but still counts them when
	 * numbering parts, and it ignores this list whenever setFilePath was used.
	 */
	public final void addFilePath(String filePath) {
		if (this.filePaths == null) {
			this.filePaths = new ArrayList<String>();
		}
		this.filePaths.add(filePath);
	}

	public final ArrayList<NameValuePair> getQueryParams() {
		return this.queryParams;
	}

	public final ArrayList<NameValuePair> getPostParams() {
		return this.postParams;
	}

	public final ArrayList<NameValuePair> getHeaders() {
		return this.headers;
	}

	public final Class<?> getParserClass() {
		return this.parserClass;
	}

	public final void setParserClass(Class<?> parserClass) {
		this.parserClass = parserClass;
	}

	public final ResponseListener getListener() {
		return this.listener;
	}

	public final int getPriority() {
		return this.priority;
	}

	public final String getFilePath() {
		return this.filePath;
	}

	public final void setFilePath(String string) {
		this.filePath = string;
	}

	public final int getMethod() {
		return this.method;
	}

	public final String getBody() {
		return this.body;
	}

	public final boolean isSticky() {
		return this.sticky;
	}

	public final Object getTag() {
		return this.tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final ItemFactory getParserFactory() {
		return this.parserFactory;
	}

	public final OAuthConsumer getInterceptor() {
		return this.interceptor;
	}

	public final void setInterceptor(OAuthConsumer interceptor) {
		this.interceptor = interceptor;
	}

	public final int getTimeout() {
		return this.timeout;
	}

	public final void setTimeout(int timeoutMillis) {
		this.timeout = timeoutMillis;
	}
}
