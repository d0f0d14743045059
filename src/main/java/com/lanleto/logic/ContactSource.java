package com.lanleto.logic;

/**
 * The enum Contact source.
 */
public enum ContactSource {
    /**
     * Dialer contact source.
     */
    DIALER("Dialer"),
    /**
     * Longclick contact source.
     */
    LONGCLICK("LongClick"),
    /**
     * Fulldetails contact source.
     */
    FULLDETAILS("FullDetails"),
    /**
     * Contacts contact source.
     */
    CONTACTS("Contacts"),
    /**
     * Favorites contact source.
     */
    FAVORITES("Favorites"),
    /**
     * Recents contact source.
     */
    RECENTS("Recents"),
    /**
     * Javascript widget contact source.
     */
    JAVASCRIPT_WIDGET("JavaScriptWidget");

    /**
     * The Label.
     */
    String label;

    /**
     * The label is mixed-case text and differs from name(), for example LONGCLICK becomes
     * "LongClick".
     */
    private ContactSource(String label) {
        this.label = label;
    }

}
