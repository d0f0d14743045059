/*
 * Name-to-value table that is serialized as keyMap inside each JSONResolveRequest, so the script
 * receives the values under their dollar-prefixed names.
 */
package com.lanleto.logic.externalsources.impl.jswrapper.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.IKeepable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSONResolveKeyRepository extends JSONBean implements IKeepable, Serializable {
	private static final long serialVersionUID = 731177659766798749L;
	@Expose
	@SerializedName("keyMap")
	public Map<String, String> keyMap = new HashMap<String, String>();

	/**
	 * Every new instance starts with the same nine fixed entries in its own HashMap; since
	 * JSONResolveRequest creates one per request, changing one request's keyMap leaves other
	 * requests untouched.
	 */
	public JSONResolveKeyRepository() {
		keyMap.put("$yelp_consumerKey", "YOUR_YELP_CONSUMER_KEY");
		keyMap.put("$yelp_consumerSecret", "YOUR_YELP_CONSUMER_SECRET");
		keyMap.put("$yelp_accessToken", "YOUR_YELP_ACCESS_TOKEN");
		keyMap.put("$yelp_accessTokenSecret", "YOUR_YELP_ACCESS_TOKEN_SECRET");
		keyMap.put("$yahoo_app_id", "YOUR_YAHOO_APP_ID");
		keyMap.put("$whitepages_app_key", "YOUR_WHITEPAGES_APP_KEY");
		keyMap.put("$google_api_key", "YOUR_GOOGLE_API_KEY");
		keyMap.put("$factual_consumerKey", "YOUR_FACTUAL_CONSUMER_KEY");
		keyMap.put("$factual_consumerSecret", "YOUR_FACTUAL_CONSUMER_SECRET");
		
	}
}
