/*
 * Turns one RestRequest into an Apache HttpClient call and a RestResponse. execute appends the
 * query string to the URL, chooses the timeout and builds the HTTP method object from the
 * request's method code: 1 GET, 2 multipart POST of text fields, 3 PUT with a string body, 4
 * DELETE, 5 HEAD, 6 multipart POST with files. executeRequest then creates a new client for that
 * single call, signs the request when an OAuth consumer is set, runs it and copies status and
 * headers. Bodies of statuses below 300 go to the request's parser, other bodies are kept as text
 * in extra, and any failure or unknown method code yields null.
 */
package com.lanleto.network;

import oauth.signpost.exception.OAuthExpectationFailedException;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.factory.ItemFactory;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.shared.analytics.event.SocketTimeoutEvent;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpExecutor {
	/**
	 * Timeout taken from the request when it sets one; only GET uses it.
	 */
	private int defaultTimeoutMs;
	private ItemFactory parserFactory;
	private RestRequest request;
	/**
	 * Socket and connection timeout actually applied by executeRequest; execute rewrites it for
	 * methods 1, 2 and 6, and the others keep 45000.
	 */
	private int timeoutMs;

	{
		this.timeoutMs = 45000;
		this.defaultTimeoutMs = 45000;
	}

	public HttpExecutor(RestRequest restRequest) {

		this.request = restRequest;
		this.parserFactory = restRequest.getParserFactory();
	}

	/**
	 * Request headers are added after the defaults with addHeader, so a duplicate name such as
	 * Accept is sent twice rather than replaced.
	 */
	private void addHeaders(HttpRequestBase httpRequestBase) {
		httpRequestBase.addHeader("Content-Type", "application/json");
		httpRequestBase.addHeader("Accept", "application/json");
		httpRequestBase.addHeader("Accept-Encoding", "gzip");
		if (this.request.getHeaders() != null) {
			

			ArrayList<NameValuePair> headers = this.request.getHeaders();

			Iterator headerIterator = headers.iterator();
			while (headerIterator.hasNext()) {

				NameValuePair nameValuePair = (NameValuePair) headerIterator
						.next();
				httpRequestBase.addHeader(nameValuePair.getName(),
						nameValuePair.getValue());

			}

		}
		this.request.isSticky();
	}

	/**
	 * @return a DefaultHttpClient with proper ssl support
	 */
	static DefaultHttpClient createHttpClient() {
		// Each call builds a new client with its own thread-safe connection manager, and
		// executeRequest shuts that manager down after a single request.
		HttpParams params = new BasicHttpParams();

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		// Disabling expect-continue sends request bodies at once instead of waiting for a 100
		// Continue reply.
		params.setBooleanParameter("http.protocol.expect-continue", false);

		// Register schemes support for both HTTP and HTTPS
		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		try {
			// An in-memory keystore of the platform type (BKS on Android), created empty by loading from a null stream.
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(null, "".toCharArray());
			DefaultTrustSslSocketFactory factory = new DefaultTrustSslSocketFactory(
					keystore);
			// https is registered only if the keystore and factory were built; if any step throws,
			// https URLs fail when executed and executeRequest returns null.
			schemeRegistry
					.register(new Scheme("https", factory, 443));
		} catch (IOException e) {
			// ignore
		} catch (KeyStoreException e) {
			e.printStackTrace();
			ServiceLocator.getLogger().logException(e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ServiceLocator.getLogger().logException(e);
		} catch (CertificateException e) {
			e.printStackTrace();
			ServiceLocator.getLogger().logException(e);
		} catch (KeyManagementException e) {
			e.printStackTrace();
			ServiceLocator.getLogger().logException(e);
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
			ServiceLocator.getLogger().logException(e);
		}

		final ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
				params, schemeRegistry);

		return new DefaultHttpClient(ccm, params);
	}

	/**
	 * Returns "" when there are no query parameters, else "?" followed by name=value pairs joined
	 * by "&". Values are URL-encoded as UTF-8 but names are not, and a null value becomes the text
	 * null; for [(q, "a b"), (n, "1")] the result is "?q=a+b&n=1".
	 */
	private String buildQueryString() {
		String str = "";
		if (this.request.getQueryParams() != null) {
			try {
				if (!this.request.getQueryParams().isEmpty()) {
					str = String.valueOf(str) + "?";
					Iterator<NameValuePair> paramIterator = this.request
							.getQueryParams().iterator();
					while (paramIterator.hasNext()) {
						NameValuePair nameValuePair = (NameValuePair) paramIterator
								.next();
						String str2 = String.valueOf(nameValuePair
								.getName())
								+ "="
								+ (nameValuePair.getValue() != null ? URLEncoder
										.encode(nameValuePair.getValue(),
												"UTF-8")
										: nameValuePair.getValue());
						// After the leading "?" the string has length 1, so only the first pair is
						// appended without an ampersand.
						if (str.length() > 1) {
							str = String.valueOf(str) + "&" + str2;
						} else {
							str = String.valueOf(str) + str2;
						}
					}
				}
			} catch (Exception e) {
				// The text built before the failing pair is returned as it stands.
				e.printStackTrace();
			}
		}
		return str;
	}

	private RestResponse executeRequest(HttpUriRequest httpUriRequest) {
		DefaultHttpClient httpClient = createHttpClient();
		RestResponse restResponse = new RestResponse();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 6000);
		ServiceLocator.getLogger().info(this,
				"executeRequest setting socket and connection timeout to " + timeoutMs);

		// The socket timeout bounds each wait for data and the connection timeout bounds the
		// connect itself; both use the timeoutMs chosen by execute.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), this.timeoutMs);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), this.timeoutMs);
		if (this.request.getInterceptor() != null) {
			// Signing errors are only printed, so the request is still sent, unsigned.
			try {
				this.request.getInterceptor().sign(httpUriRequest);
			} catch (oauth.signpost.exception.OAuthMessageSignerException exception) {
				exception.printStackTrace();
			} catch (OAuthExpectationFailedException exception) {
				exception.printStackTrace();
			} catch (oauth.signpost.exception.OAuthCommunicationException exception) {
				exception.printStackTrace();
			}
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);

			restResponse.setStatusCode(httpResponse.getStatusLine()
					.getStatusCode());
			restResponse.setStatusMessage(httpResponse.getStatusLine()
					.getReasonPhrase());
			Header[] headers = httpResponse.getAllHeaders();
			boolean gzipFound = false;
			for (int i = 0; i < headers.length; i++) {
				restResponse.addHeader(headers[i].getName(),
						headers[i].getValue());
				// Header names compare case-insensitively and the value is lowercased, so
				// "Content-Encoding: GZIP" also turns on decompression.
				if (("Content-Encoding".equalsIgnoreCase(headers[i].getName()))
						&& ("gzip".equals(headers[i].getValue().toLowerCase()))) {
					ServiceLocator.getLogger().debug(this,
							"Gzip Http Header found");
					gzipFound = true;
				}
			}
			// Every status below 300, informational ones included, takes the parse path.
			if (restResponse.getStatusCode() < 300) {
				HttpEntity responseEntity = httpResponse.getEntity();
				// With no entity the data stays null, and FetchTask reports the response as
				// invalid.
				if ((responseEntity != null)) {
					InputStream responseBody;
					if (gzipFound) {
						responseBody = new GZIPInputStream(
								responseEntity.getContent());
					} else {
						responseBody = responseEntity.getContent();
					}

					// The factory supplies the parser for the request's parser class, and the
					// parser reads the already decompressed stream.
					NetworkResponse<?> parsedResponse = this.parserFactory
							.getService(this.request.getParserClass())
							.parse(responseBody);
					restResponse.setData(parsedResponse);
					responseBody.close();
				}
				return restResponse;
			} else {
				// Data stays null here, so FetchTask reports -10 with the body text as the tag. An
				// error status with no entity leaves the extra unset.
				HttpEntity responseEntity = httpResponse.getEntity();
				InputStream responseBody = null;
				if (responseEntity != null && gzipFound) {
					responseBody = new GZIPInputStream(
							responseEntity.getContent());

				} else if (responseEntity != null) {
					responseBody = responseEntity.getContent();

				}

				if (responseBody != null) {
					String url = httpUriRequest.getURI().toString();
					String body = BitmapUtils
							.readStreamToString(responseBody);
					restResponse.setExtra(body);
					if (AppManager.isDebuggable()) {
						ServiceLocator.getLogger().warn(this,
								"HTTP returned >= 300. dumping reply for " + url
										+ "\n" + body);
					}
				}

				if (responseBody != null) {
					responseBody.close();
				}

				return restResponse;

			}

		} catch (Exception exception) {
			ServiceLocator.getLogger().warn("RESTClient",
					"In executeRequest Exception: ");
			// Only connect timeouts are logged as errors and forwarded as a SocketTimeoutEvent
			// carrying the URL and timeout; other exceptions, read timeouts included, are just
			// logged.
			if (!(exception instanceof UnknownHostException) && exception instanceof ConnectTimeoutException) {
				ServiceLocator.getLogger().error(this, "Socket Timeout in executerequest", exception);
				AnalyticsManager.getInstance().forward(new SocketTimeoutEvent(httpUriRequest.getURI().toString(), timeoutMs));
			}
			exception.printStackTrace();
		} finally {
			// Runs on every path, the early returns included, and releases the connections of this
			// call's private client.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached only after an exception; FetchTask reports this null as -12.
		return null;
	}

	public final RestResponse execute() {
		String queryString = buildQueryString();
		String url = this.request.getUrl() + queryString;

		// -1 is RestRequest's unset value. A custom timeout only takes effect for GET:
		// setTimeout(10000) gives a GET 10000 ms, but a PUT stays at 45000.
		if (this.request.getTimeout() != -1) {
			this.defaultTimeoutMs = this.request.getTimeout();
		}
		try {
			int method = this.request.getMethod();
			switch (method) {

			case 1:

				this.timeoutMs = this.defaultTimeoutMs;
				ServiceLocator.getLogger().info("GET!",
						"in getResponse, URL: " + url);
				HttpGet get = new HttpGet(url);
				addHeaders(get);
				return executeRequest(get);

			case 2: {
				// Uploads get a fixed 90000 ms regardless of the request's timeout.
				this.timeoutMs = 90000;
				ServiceLocator.getLogger().info("",
						"in getResponse, POST URL:" + url);
				HttpPost post = new HttpPost(url);

				addHeaders(post);
				// The JSON Content-Type from addHeaders is dropped because the multipart entity
				// supplies its own type with the boundary.
				post.removeHeaders("Content-Type");
				org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
				// Without post parameters an empty multipart body is still sent.
				if (this.request.getPostParams() != null) {
					Iterator<NameValuePair> nameValuePairs = this.request
							.getPostParams().iterator();
					while (nameValuePairs.hasNext()) {
						NameValuePair nameValuePair = (NameValuePair) nameValuePairs
								.next();
						multipartEntity.addPart(nameValuePair.getName(), new org.apache.http.entity.mime.content.StringBody(
								nameValuePair.getValue(), "text/plain", Charset
										.forName("UTF-8")));
					}
				}
				post.setEntity(multipartEntity);
				return executeRequest(post);
			}
			case 3: {

				HttpPut put = new HttpPut(url);

				addHeaders(put);
				// The PUT keeps the JSON Content-Type from addHeaders; without a body it is sent
				// empty.
				if (this.request.getBody() != null) {
					StringEntity stringEntity = new StringEntity(
							this.request.getBody(), "UTF-8");
					put.setEntity(stringEntity);
				}
				return executeRequest(put);
			}
			case 4:

				HttpDelete delete = new HttpDelete(url);
				addHeaders(delete);
				return executeRequest(delete);

			case 5:

				HttpHead head = new HttpHead(url);

				addHeaders(head);
				return executeRequest(head);

			case 6: {

				this.timeoutMs = 90000;
				ServiceLocator.getLogger().info("",
						"in getResponse, MultiPOST URL: " + url);

				// addHeaders is not called for this method, so neither the JSON headers nor the
				// request's own headers are sent; only the Accept-Encoding added below goes out.
				HttpPost post = new HttpPost(url);
				org.apache.http.entity.mime.MultipartEntity multipartEntity = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
				// A single filePath wins over filePaths, and its file is added twice under two
				// part names.
				if (this.request.getFilePath() != null) {
					org.apache.http.entity.mime.content.FileBody fileBody = new org.apache.http.entity.mime.content.FileBody(new File(this.request.getFilePath()));
					multipartEntity.addPart("md_logo", fileBody);
					multipartEntity.addPart("media-file-data", fileBody);

				} else if (this.request.getFilePaths() != null) {
					ArrayList<String> filePaths = this.request.getFilePaths();
					int counter = 1;
					Iterator<String> pathIterator = filePaths.iterator();

					while (pathIterator.hasNext()) {
						String filePath = pathIterator.next();
						if (filePath != null) {
							org.apache.http.entity.mime.content.FileBody fileBody = new org.apache.http.entity.mime.content.FileBody(
									new File(filePath));
							multipartEntity.addPart("md_logo_" + counter, fileBody);
						}

						// The counter advances for null entries too, so part numbers follow list
						// positions: [a, null, c] yields md_logo_1 and md_logo_3.
						counter++;
					}

				}

				if (this.request.getPostParams() != null) {
					Iterator<NameValuePair> nameValuePairs = this.request
							.getPostParams().iterator();
					while (nameValuePairs.hasNext()) {
						NameValuePair nameValuePair = (NameValuePair) nameValuePairs
								.next();
						multipartEntity.addPart(nameValuePair.getName(), new org.apache.http.entity.mime.content.StringBody(
								nameValuePair.getValue(), "text/plain", Charset
										.forName("UTF-8")));
					}
				}

				post.setEntity(multipartEntity);
				post.addHeader("Accept-Encoding", "gzip");
				return executeRequest(post);
			}

			// Unknown method codes fall through to the null return.
			default:
				break;
			}
		} catch (Exception exception) {
			// Catches failures while building the request, such as a malformed URL rejected by the
			// method constructor; errors during execution are handled inside executeRequest.
			ServiceLocator.getLogger().error(this, "Error creating HTTP object",
					exception);
		}

		return null;
	}
}
