/*
 * Result carrier that HttpExecutor fills with status, headers, parsed data and, for error
 * statuses, the body text in extra. FetchTask then completes it with the listener, result code and
 * tag before posting it to ResponseHandler.
 */
package com.lanleto.network;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.lanleto.network.items.NetworkResponse;

public final class RestResponse {
	private ArrayList<NameValuePair> headers;
	private ResponseListener listener;
	private NetworkResponse<?> data;
	/**
	 * Holds the error body text from HttpExecutor until FetchTask sets the request tag here before
	 * delivery.
	 */
	private Object extra;
	/**
	 * Set by FetchTask to the request priority, not to an HTTP status.
	 */
	private int resultCode;
	private int statusCode;
	private String statusMessage;

	{
		this.headers = null;
	}

	/**
	 * Headers stay in received order and repeated names are kept; the list is created on the first
	 * add.
	 */
	public final void addHeader(String name, String value) {
		if (this.headers == null) {
			this.headers = new ArrayList<NameValuePair>();
		}
		this.headers.add(new BasicNameValuePair(name, value));
	}

	public final String getStatusMessage() {
		return this.statusMessage;
	}

	public final int getStatusCode() {
		return this.statusCode;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final ResponseListener getListener() {
		return this.listener;
	}

	public final void setListener(ResponseListener responseListener) {
		this.listener = responseListener;
	}

	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public final int getResultCode() {
		return this.resultCode;
	}

	public final void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public final NetworkResponse<?> getData() {
		return this.data;
	}

	public final void setData(NetworkResponse<?> data) {
		this.data = data;
	}

	public final Object getExtra() {
		return this.extra;
	}

	public final void setExtra(Object obj) {
		this.extra = obj;
	}
}
