/*
 * Request interceptor that adds each header from a name-to-value map to every outgoing request,
 * skipping names the request already carries so that per-request headers win.
 */
package com.lanleto.network;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor {
	private final Map headers;
	final RestClient owner;

	HeaderInterceptor(RestClient restClient, Map headers) {
		owner = restClient;
		this.headers = headers;
	}

	public final void process(HttpRequest request, HttpContext context) {
		Iterator iterator = headers.keySet().iterator();
		while (iterator.hasNext()) {
			// Keys and values must be Strings; anything else fails the cast.
			String name = (String) iterator.next();
			if (request.containsHeader(name))
				continue;
			request.addHeader(name, (String) headers.get(name));
		}
	}
}
