/*
 * Gson model for a proxy result. transactionId is read from the JSON key transactionID, and the
 * proxy then fills payload with the full raw message.
 */
package com.lanleto.script.javascript;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProxyResponse extends JsonModel {
	
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 8317931401811685391L;
	
	@Expose
	@SerializedName("transactionID")
	public String transactionId;
    
	@Expose
    @SerializedName("payload")
    public String payload;

}
