package com.lanleto.network;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Plain GET for the script bridges: the body comes back as text, with no parser and no listener.
 * Uses the same client setup as HttpExecutor; the given headers are added by a HeaderInterceptor.
 */
public final class RestClient {

	private static final int TIMEOUT_MS = 45000;

	public RestClient() {
	}

	/**
	 * Blocks until the answer is read. Returns null for a status of 300 or more; a failed
	 * connection throws.
	 */
	public final String sendRequest(String url, Map<String, String> headers) throws Exception {
		DefaultHttpClient httpClient = HttpExecutor.createHttpClient();
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), TIMEOUT_MS);
		if (headers != null) {
			httpClient.addRequestInterceptor(new HeaderInterceptor(this, headers));
		}
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			if (statusCode >= 300 || entity == null) {
				DebugLog.logWarn(this, "HTTP " + statusCode + " for " + url);
				return null;
			}
			InputStream body = entity.getContent();
			Header encoding = httpResponse.getFirstHeader("Content-Encoding");
			if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
				body = new GZIPInputStream(body);
			}
			try {
				return BitmapUtils.readStreamToString(body);
			} finally {
				body.close();
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
