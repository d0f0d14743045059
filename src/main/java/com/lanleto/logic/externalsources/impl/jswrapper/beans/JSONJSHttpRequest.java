/*
 * Gson-mapped request that a page script sends through cmn__http_request, holding the target URL,
 * query data, headers, callback source, opaque context and transactionID; HttpRequestTask reads it
 * to build the final URL and the callback script.
 */
package com.lanleto.logic.externalsources.impl.jswrapper.beans;

import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.IKeepable;

import java.io.Serializable;
import java.util.Map;

public class JSONJSHttpRequest extends JSONBean implements IKeepable, Serializable{
	private static final long serialVersionUID = 8067851948407928435L;
	@Expose
	@SerializedName("contentType")
	public String contentType;

	@Expose
	@SerializedName("dataType")
	public String dataType;
	@Expose
	@SerializedName("data")
	public JsonElement data;

	@Expose
	@SerializedName("callback")
	public String callback;
	
	@Expose
	@SerializedName("headers")
	public JsonElement HTTPHeaders;

	@Expose
	@SerializedName("context")
	public JsonElement context;
	
	@Expose
	@SerializedName("url")
	public String url;
	
	@Expose
	@SerializedName("search_term")
	public String term;
	
	@Expose
	@SerializedName("transactionID")
	public String transactionID;
	
	public Map<String, String> getDataMap() {
		return JSON2StringMap(data);
	}
	
	public Map<String, String> getHttpHeaders() {
		return JSON2StringMap(HTTPHeaders);
	}
	
	public String getContext(){
		// Without a context the result is an empty string, so the callback script ends with an
		// empty last argument; otherwise the context is written back as JSON text.
		if(context == null){
			return "";
		}else
		{
			return new Gson().toJson(context);
		}
	}
	
	
	public String getEscapedParsedURL() {
		String urlFinal = url;
		Map<String, String> params = getDataMap();
		if (params != null) {
			int paramsSeparator = '?';
			if(urlFinal.contains("?")){
				paramsSeparator = '&';
			}
			for (Map.Entry<String, String> entry : params.entrySet()) {
				
				urlFinal += (char) paramsSeparator;
				paramsSeparator = '&';
				urlFinal += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
				
			}
		}
		return urlFinal;
	}

}
