/*
 * Describes a downloadable language resource by language, version, download URL and resource id,
 * and serializes these four fields to JSON.
 */
package com.lanleto.DTO;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageInfo extends BaseDTO {

    private String language;
    private String version;
    private String downloadUrl;
    private String resourceId;

    /**
     * Starts every field as an empty string, so the getters return non-null values until a setter
     * stores null.
     */
    public LanguageInfo() {
        super();
        language = "";
        version = "";
        downloadUrl = "";
        resourceId = "";
    }

    /**
     * Stores the arguments as given, nulls included; the id inherited from BaseDTO stays unset.
     */
    public LanguageInfo(String language, String version, String downloadUrl, String resourceId) {
        this.language = language;
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.resourceId = resourceId;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setVersion(String value) {
        version = value;
    }

    public final String getVersion() {
        return version;
    }

    public final void setDownloadUrl(String value) {
        downloadUrl = value;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setResourceId(String value) {
        resourceId = value;
    }

    public final String getResourceId() {
        return resourceId;
    }

    /**
     * Keys are lower-case, e.g. downloadUrl is written as "downloadurl". A null field is left out,
     * and a JSONException makes the method return null.
     */
    public String toJSON() {
        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("language", language);
            json.put("version", version);
            json.put("downloadurl", downloadUrl);
            json.put("resourceid", resourceId);
            data = json.toString();
        } catch (JSONException e) {
        }
        return data;

    }
}
