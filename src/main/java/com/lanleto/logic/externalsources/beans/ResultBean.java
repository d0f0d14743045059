/*
 * Represents one search hit from an external source as deserialized by Gson, and derives an
 * external ID, attribution and extended-data maps, and asset image URIs from it. Attribution and
 * extended data stay raw JSON elements and are converted to maps on each call. fromDTOContact
 * builds the same shape from a local contact.
 */
package com.lanleto.logic.externalsources.beans;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.JSONBean;
import com.lanleto.logic.IKeepable;
import com.lanleto.util.AppManager;
import com.lanleto.util.HashUtil;

import java.io.Serializable;
import java.util.Map;

public class ResultBean implements IKeepable, Serializable {

	public static final String ATTRIBUTION = "attribution";
	/**
	 * The three ATTR_ keys are assigned in the static block at the end of the class; the image URI
	 * getters look attribution values up by them.
	 */
	public static String ATTR_IMAGE_URL;
	public static String ATTR_IMAGE_RESOURCE;
	public static String ATTR_IMAGE_RESOURCE_SMALL;
	private static final long serialVersionUID = -7542640278871259958L;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("full_name")
	public String fullName;
	
	@Expose
	@SerializedName("global_filtering_identifier")
	public String filterID;

	@Expose
	@SerializedName("id")
	public int id;

	@Expose
	@SerializedName("original_id")
	public String roid;

	@Expose
	@SerializedName("attribution")
	private JsonElement attributes;

	@Expose
	@SerializedName("extended_data")
	private JsonElement extendedData;	

	@Expose
	@SerializedName("primary_phone")
	public String primaryPhone;

	@Expose
	@SerializedName("coordinate")
	public LocationBean coordinate;

	@Expose
	@SerializedName("address")
	public Address address;

	@Expose
	@SerializedName("website_url")
	public String websiteURL;

	@Expose
	@SerializedName("main_image_url")
	public String mainImageURL;
	
	@Expose
	@SerializedName("score")
	public float score;
	
	@Expose
	@SerializedName("source")
	public String source;
	
	public String getExternalID(String provider) {
		String data = (fullName == null ? "" : fullName).concat("@").concat(provider);
		return "EXT-JS-" + HashUtil.md5(data);
	}

	public Map<String, String> getAttributions() {
		return JSONBean.JSON2StringMap(attributes);
	}

	public Map<String, JsonElement> getExtendedData() {
		return JSONBean.JSON2ElementMap(extendedData);
	}
	
	public String getImageURI() {
		Map<String, String> attributions = getAttributions();
		String imageResource = null;
		if (attributions != null) {
			imageResource = attributions.get(ATTR_IMAGE_RESOURCE);
			if (!AppManager.isNullOrEmpty(imageResource)) {
				imageResource = "file:///android_asset/jsres/".concat(imageResource);
			}
		}
		return imageResource;
	}
	
	/**
	 * Same steps as getImageURI, but with the image_resource_small key.
	 */
	public String getSmallImageURI() {
		Map<String, String> attributions = getAttributions();
		String imageResource = null;
		if (attributions != null) {
			imageResource = attributions.get(ATTR_IMAGE_RESOURCE_SMALL);
			if (!AppManager.isNullOrEmpty(imageResource)) {
				imageResource = "file:///android_asset/jsres/".concat(imageResource);
			}
		}
		return imageResource;
	}
	
	/**
	 * Translates DTOContact to ResultBean.<br>
	 * Address, names, phone, ROID, website and source are copied from the DTOContact
	 * instance; the coordinate is left empty.
	 *  
	 * @param source - bean object that should be translated to ResultBean representation  
	 * @return parsed ResultBean instance.
	 */
	public static ResultBean fromDTOContact(DTOContact source) {
		// A null source yields a bean whose fields all keep their defaults. Otherwise only
		// Address.address is filled, and coordinate gets both values null.
		ResultBean item = new ResultBean();
		if (source != null){
			item.address = new Address();
			item.address.address = source.getAdress();
			item.coordinate = new LocationBean();
			item.fullName = source.getFullName();
			item.name = source.getName();
			item.primaryPhone = source.getPhone();
			item.roid = source.getROID();
			item.websiteURL= source.getUrl();
			item.source = source.getSource();		
		}
		return item;
		
	}
	static {
		ATTR_IMAGE_URL = "main_image_url";
		ATTR_IMAGE_RESOURCE = "image_resource";
		ATTR_IMAGE_RESOURCE_SMALL = "image_resource_small";
	}
}
