package com.lanleto.logic;

import com.google.gson.annotations.SerializedName;

/**
 * The type Configurations.
 */
public class Configurations implements IKeepable {
    /**
     * Every field starts as an empty string, so getters return "" rather than null until a value
     * is assigned.
     */
    @SerializedName(value = "facebookAppId")
    public String facebookAppId = "";
    @SerializedName(value = "appUrl")
    public String appUrl = "";
    @SerializedName(value = "appDownloadUrl")
    public String appDownloadUrl = "";
    @SerializedName(value = "facebookIconUrl")
    public String facebookIconUrl = "";

    @SerializedName(value = "appGroup")
    public String appGroup = "";

    @SerializedName(value = "localHelpUrl")
    public String localHelpUrl = "";

    @SerializedName(value = "localTCUrl")
    public String localTCUrl = "";

    @SerializedName(value = "signupTCUrl")
    public String signupTCUrl = "";

    /**
     * The annotation key differs from the field name. Keep "externalResolveURL" as it is if the
     * field is renamed.
     */
    @SerializedName(value = "externalResolveURL")
    public String externalSourceURL = "";


    /**
     * Gets signup tcurl.
     *
     * @return the signup tcurl
     */
    public String getSignupTCUrl() {
        return signupTCUrl;
    }

    /**
     * Sets signup tcurl.
     *
     * @param signupTCUrl the signup tcurl
     */
    public void setSignupTCUrl(String signupTCUrl) {
        this.signupTCUrl = signupTCUrl;
    }

    /**
     * Get external source url.
     *
     * @return the external source url
     */
    public String getExternalSourceURL() {
        // There is no setter for this value; it can only be changed through the public field.
        return externalSourceURL;
    }

    /**
     * Gets facebook icon url.
     *
     * @return the facebook icon url
     */
    public String getFacebookIconUrl() {
        return facebookIconUrl;
    }

    /**
     * Sets facebook icon url.
     *
     * @param facebookIconUrl the facebook icon url
     */
    public void setFacebookIconUrl(String facebookIconUrl) {
        this.facebookIconUrl = facebookIconUrl;
    }

    /**
     * Gets local help url.
     *
     * @return the local help url
     */
    public String getLocalHelpUrl() {
        return localHelpUrl;
    }

    /**
     * Sets local help url.
     *
     * @param localHelpUrl the local help url
     */
    public void setLocalHelpUrl(String localHelpUrl) {
        this.localHelpUrl = localHelpUrl;
    }

    /**
     * Gets local tcurl.
     *
     * @return the local tcurl
     */
    public String getLocalTCUrl() {
        return localTCUrl;
    }

    /**
     * Sets local tcurl.
     *
     * @param localTCUrl the local tcurl
     */
    public void setLocalTCUrl(String localTCUrl) {
        this.localTCUrl = localTCUrl;
    }

    /**
     * Gets facebook app id.
     *
     * @return the facebook app id
     */
    public String getFacebookAppId() {
        return facebookAppId;
    }

    /**
     * Sets facebook app id.
     *
     * @param facebookAppId the facebook app id
     */
    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    /**
     * Gets app url.
     *
     * @return the app url
     */
    public String getAppUrl() {
        return appUrl;
    }

    /**
     * Sets app url.
     *
     * @param appUrl the app url
     */
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * Gets app download url.
     *
     * @return the app download url
     */
    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    /**
     * Sets app download url.
     *
     * @param appDownloadUrl the app download url
     */
    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    /**
     * Gets app group.
     *
     * @return the app group
     */
    public String getAppGroup() {
        return appGroup;
    }

    /**
     * Sets app group.
     *
     * @param appGroup the app group
     */
    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup;
    }
}
