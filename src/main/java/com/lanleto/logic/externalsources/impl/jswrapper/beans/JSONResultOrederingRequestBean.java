package com.lanleto.logic.externalsources.impl.jswrapper.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.externalsources.beans.ResultBean;

/**
 * Serialized by resolve as the second argument of ets_score_records, carrying the results to order
 * and their transactionID.
 */
public class JSONResultOrederingRequestBean extends JSONBean {
	@Expose
	@SerializedName("results")
	public ResultBean[] results;
	
	@Expose
	@SerializedName("transactionID")
	public String transactionID;
}
