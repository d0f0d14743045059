/*
 * Carries one batch of results from an external search, as deserialized by Gson, with its source,
 * priority, search term, transaction ID and reason.
 */
package com.lanleto.logic.externalsources.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.externalsources.types.Provider;

/**
* Data structure object that has access to the
* result batch from external search
*/
public class ExternalResponseBean extends JSONBean {

	private static final long serialVersionUID = -2699641262778837473L;

	@Expose
	@SerializedName("source")
	private String sourceName;
	
	@Expose
	@SerializedName("priority")
	public int priority;
	
	@Expose
	@SerializedName("search_term")
	public String term;

	@Expose
	@SerializedName("cnamespace")
	public String cnamespace;

	@Expose
	@SerializedName("results")
	public ResultBean[] results;

	@Expose
	@SerializedName("transactionID")
	public String transactionID;

	@Expose
	@SerializedName("reason")
	public String reason;
	
	/**
	 * True for a null or zero-length results array, so callers need no separate null check.
	 */
	public boolean isEmpty() {
		return results == null || results.length == 0;
	}
	
	
	/**
	 * Null, empty or unmatched source names map to UNKNOWN.
	 */
	public Provider getSource() {
		return Provider.fromName(sourceName);
	}
}
