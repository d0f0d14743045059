/*
 * Holds address fields mapped from JSON by Gson and renders them as one comma-separated line,
 * always in the order address, city, state, country, zipcode.
 */
package com.lanleto.logic.externalsources.beans;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Postal address parsed from JSON; toString joins the non-empty parts with commas.
 */
public final class Address extends JSONObject {

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("city")
    public String city;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("zipcode")
    public String zipcode;

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();

        Address.appendPart(sb, address);
        Address.appendPart(sb, city);
        Address.appendPart(sb, state);
        Address.appendPart(sb, country);
        Address.appendPart(sb, zipcode);

        return sb.toString();
    }

    /**
     * Skips a part when TextUtils.isEmpty says it is null or empty, and adds a comma first unless
     * the buffer is empty or already ends in one. Example: address "1 Main", city null, state "CA"
     * gives "1 Main,CA".
     */
    private static StringBuffer appendPart(StringBuffer sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() != 0 && sb.charAt(sb.length() - 1) != ',') {
                sb.append(',');
            }
            sb.append(part);
        }
        return sb;
    }
}
