/*
 * Lists favorites as one string per row, read from column 0, optionally filtered by name.
 */
package com.lanleto.logic.database.lists;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.BaseCursorList;
import com.lanleto.util.AppManager;

public final class InviteFavoritesList extends BaseCursorList {
    public InviteFavoritesList() {
        super(ContactSection.FAVORITESINVITE);
        // The base FAVORITESINVITE case leaves cursor null, so the unfiltered query (null filter)
        // runs here.
        this.cursor = ContactsManager.getInstance().getFavoritesExtIdsByName(null);
        this.count = AppManager.getCountSafe(this.cursor);
    }
    
    public final String getStringAt(int position) {
        this.cursor.moveToPosition(position);
        return this.cursor.getString(0);
    }
    
    /**
     * Replaces the cursor with a name-filtered one and recounts; no listener is notified, so
     * callers redraw themselves.
     */
    public final void setFilter(String filterByName) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = ContactsManager.getInstance().getFavoritesExtIdsByName(filterByName);
        this.count = AppManager.getCountSafe(this.cursor);
    }
}
