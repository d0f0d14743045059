/*
 * One AppSettings entry: a value used by the boolean checks, an extra returned as text, and a
 * reference to the settings object that owns it.
 */
package com.lanleto.DTO;

final class SettingEntry {
    final AppSettings owner;
    private String value;
    private String extra;

    public SettingEntry(AppSettings owner, String value, String extra) {
        this.owner = owner;
        this.value = value;
        this.extra = extra;
    }

    public final String getValue() {
        return value;
    }

    public final String getExtra() {
        return extra;
    }
}
