package com.lanleto.script.javascript;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.net.URLCodec;

public class HttpRequestParams extends JsonModel implements Serializable {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -1871190058059713961L;
	/** URL to fetch.  */
	@Expose
	@SerializedName("url")
	public String url;
	/** data object */
	@Expose
	@SerializedName("data")
	public JsonElement data;
	/** headers object */
	@Expose
	@SerializedName("headers")
	public JsonElement headers;
	/** context object */
	@Expose
	@SerializedName("context")
	public JsonElement context;
	/** name of jsfunction to callback */
	@Expose
	@SerializedName("callback")
	public String callback;

	/**
	 * Gets the headers to send
	 * @return set of headers (duplicates or overwriting keys not possible)
	 */
	public final Map<String, String> getHeaders() {
		return toMap(headers);
	}

	/**
	 * Gets the stringified context.
	 * @return context as string
	 */
	public final String encodeContext() {
		return context == null ? "" : GSON.toJson(context);
	}


	/**
	 * Builds the url with the parameters.
	 * @return the url with included request data
	 * @throws EncoderException if URL encoding fails
	 */
	public final String buildUrl() throws EncoderException {
		Map<String, String> params = toMap(data);
		if (params != null) {
			StringBuilder buff = new StringBuilder(this.url);
			char delimiter;
			if (this.url.contains("?")) {
				delimiter = '&';
			} else {
				delimiter = '?';
			}

			URLCodec encoder = new URLCodec();
			for (Map.Entry<String, String> e : params.entrySet()) {
				String key = e.getKey();
				String value = e.getValue();

				buff.append(delimiter);
				buff.append(encoder.encode(key));
				buff.append("=");
				buff.append(encoder.encode(value));
				delimiter = '&';
			}
			return buff.toString();
		}
		return this.url;
	}

	/**
	 * Parses the json model
	 * 
	 * @param json
	 *            the json to parse
	 * @return the parsed model
	 */
	public static HttpRequestParams parse(String json) {
		return (HttpRequestParams) JsonModel.fromJson(json, HttpRequestParams.class);
	}
}
