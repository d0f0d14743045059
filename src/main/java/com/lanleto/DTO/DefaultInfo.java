/*
 * A LanguageInfo subtype with empty-string fields, used as the AppSettings header.
 */
package com.lanleto.DTO;

public final class DefaultInfo extends LanguageInfo {

    public DefaultInfo() {
        super();
    }
}
