/*
 * Gson-mapped search request handed to the script engine. It carries the term, coordinates, limit,
 * namespace, reason and transactionID, along with fixed platform data and the key table; resolve
 * serializes it as the first argument of ets_score_records.
 */
package com.lanleto.logic.externalsources.impl.jswrapper.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.Application;

public class JSONResolveRequest extends JSONBean {
	private static final long serialVersionUID = 9020094903039464888L;

	/**
	 * By default the script publishes its results through cmn__onResult, the interface method that
	 * forwards them to the wrapper's onResult.
	 */
	@Expose
	@SerializedName("publish_callback")
	public String callback = "cmnproxy.cmn__onResult";

	@Expose
	@SerializedName("cnamespace")
	public String cnamespace;

	@Expose
	@SerializedName("term")
	public String term;

	@Expose
	@SerializedName("latitude")
	public String lat;

	@Expose
	@SerializedName("longitude")
	public String longt;

	@Expose
	@SerializedName("limit")
	public String limit;

	@Expose
	@SerializedName("keys")
	public JSONResolveKeyRepository keys = new JSONResolveKeyRepository();

	@Expose
	@SerializedName("platform")
	public String platform = "android";

	/**
	 * Both version values are copied from Application when the bean is created, not when it is
	 * serialized.
	 */
	@Expose
	@SerializedName("versionCode")
	public int versionCode = Application.versionCode;

	@Expose
	@SerializedName("versionName")
	public String versionName = Application.versionName;

	@Expose
	@SerializedName("reason")
	public String reason;
	
	@Expose
	@SerializedName("transactionID")
	public String transactionID;
}
