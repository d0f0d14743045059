/*
 * Holds a coordinate pair mapped from JSON by Gson; latitude and longitude are kept as strings,
 * not parsed numbers.
 */
package com.lanleto.logic.externalsources.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.JSONBean;

public class LocationBean extends JSONBean {
	private static final long serialVersionUID = 6359775656413655795L;
	@Expose
	@SerializedName("latitude")
	public String latitude;
	@Expose
	@SerializedName("longitude")
	public String longitude;	
}
