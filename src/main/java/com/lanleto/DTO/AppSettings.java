/*
 * Keeps named settings as value/extra pairs in a map and interprets three known keys. The value
 * part drives the boolean checks, while the extra part is what the text getters return. Each
 * lookup dereferences the map entry directly, so the key must have been stored with putSetting
 * before its getter runs, or a NullPointerException follows.
 */
package com.lanleto.DTO;

import java.util.HashMap;

public final class AppSettings {
    private DefaultInfo header;
    private HashMap<String, SettingEntry> settings;

    public AppSettings() {
        settings = new HashMap<String, SettingEntry>();
    }

    /**
     * A repeated key replaces the earlier entry.
     */
    public final void putSetting(String key, String value, String extra) {
        SettingEntry setting = new SettingEntry(this, value, extra);
        settings.put(key, setting);
    }

    private String getSettingValue(String name) {
        String mapped = settings.get(name).getExtra();
        return mapped;
    }

    public final void setHeader(DefaultInfo def) {
        header = def;
    }

    public final DefaultInfo getHeader() {
        return header;
    }

    public final String getShowHelpValue() {
        return getSettingValue("show_on_next_activation-help");
    }

    public final String getShowTermsValue() {
        return getSettingValue("show_on_next_activation-terms_and_conditions");
    }

    public final String getRichTextAccessValue() {
        return getSettingValue("rich_text-access_mode");
    }

    /**
     * True only for the exact value "BROWSER_ONLINE". A null value, "BROWSER_LOCAL_DOWNLOAD" or
     * any other value yields false.
     */
    public final boolean isBrowserOnline() {
        String setting = settings.get("rich_text-access_mode").getValue();
        boolean result = false;
        if (setting != null && setting.equals("BROWSER_ONLINE")) result = true;
        if (setting != null && setting.equals("BROWSER_LOCAL_DOWNLOAD")) result = false;
        return result;
    }

    /**
     * True unless the value is exactly "0": for example, null, "1" and "2" all yield true.
     */
    public final boolean isShowHelp() {
        String setting = settings.get("show_on_next_activation-help").getValue();
        boolean result = true;
        if (setting != null && setting.equals("0")) result = false;
        if (setting != null && setting.equals("1")) result = true;
        return result;
    }

    public final boolean isShowTerms() {
        String setting = settings.get("show_on_next_activation-terms_and_conditions").getValue();
        boolean result = true;
        if (setting != null && setting.equals("0")) result = false;
        if (setting != null && setting.equals("1")) result = true;
        return result;
    }
}
