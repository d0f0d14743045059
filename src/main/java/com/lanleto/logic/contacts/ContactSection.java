package com.lanleto.logic.contacts;

/**
 * The sections of the contacts list
 */
public enum ContactSection {
    /**
     * Declaration order sets ordinal() and values() order, so reordering changes both.
     */
    RECENTS,
    RECENTSINVITE,
    FAVORITES,
    FAVORITESINVITE,
    SUGGESTIONS,
    SELFMANAGED
}
