/*
 * A LanguageInfo subtype that InfoRegistry keeps in a map separate from the plain entries.
 */
package com.lanleto.DTO;

public final class ExtraInfo extends LanguageInfo {
    public ExtraInfo() {
    }

    public ExtraInfo(String language, String version, String downloadUrl, String resourceId) {
        super(language, version, downloadUrl, resourceId);
    }
}
