/*
 * Holds the app's session-level configuration. It keeps plain string fields with getters and
 * setters, plus references to an InfoRegistry and an AppSettings. The settings-derived getters
 * delegate to AppSettings once one is attached and otherwise return fixed defaults, so they can be
 * called before any settings are loaded. The registry getters also delegate, but they return null
 * instead of an empty list when no registry has been set.
 */
package com.lanleto.DTO;

import java.util.ArrayList;

public class AppConfig {
    /**
     * Every string field starts as null and stays null until its setter runs; no getter
     * substitutes a default.
     */
    private String deviceId = null;
    private String userToken = null;
    private String languageCode = null;
    private String countryCode = null;
    private String appVersion = null;
    private String serviceUrl = null;
    private String lastSync = null;
    private InfoRegistry registry;
    private AppSettings settings;

    public final String getServiceUrl() {
        return serviceUrl;
    }

    public final void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getUserToken() {
        return userToken;
    }

    public final void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    public final void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }


    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final void setRegistry(InfoRegistry value) {
        registry = value;
    }

    public final void setSettings(AppSettings value) {
        settings = value;
    }

    public final AppSettings getSettings() {
        return settings;
    }

    /**
     * Without settings this reports false. With settings attached, it throws if the access-mode
     * key was never stored there (see AppSettings).
     */
    public final boolean isBrowserOnline() {
        return settings != null ? settings.isBrowserOnline() : false;
    }

    /**
     * Defaults to true when no settings are attached. This matches AppSettings, which also answers
     * true for any value other than "0".
     */
    public final boolean isShowHelp() {
        return settings != null ? settings.isShowHelp() : true;
    }

    /**
     * The three text getters fall back to the same fixed string when settings are absent.
     * Otherwise they return the entry's extra part, not its value.
     */
    public final String getHelpText() {
        return settings != null ? settings.getShowHelpValue() : "1.01";
    }

    public final String getTermsText() {
        return settings != null ? settings.getShowTermsValue() : "1.01";
    }

    public final String getRichTextAccessMode() {
        return settings != null ? settings.getRichTextAccessValue() : "1.01";
    }


    public final boolean isShowTerms() {
        return settings != null ? settings.isShowTerms() : true;
    }

    /**
     * Builds a new list from the registry on each call, or returns null when no registry is set,
     * so callers must check for null.
     */
    public final ArrayList<LanguageInfo> getLanguageInfos() {
        return registry != null ? registry.getInfos() : null;
    }

    public final ArrayList<ExtraInfo> getExtraInfos() {
        return registry != null ? registry.getExtraInfos() : null;
    }

    public final String getLastSync() {
        return lastSync;
    }

    public final void setLastSync(String lastSync) {
        this.lastSync = lastSync;
    }
}
