/*
 * Exposes the cursor BaseCursorList loads for the FAVORITES section as FavoriteItem values.
 */
package com.lanleto.logic.database.lists;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.FavoriteColumn;
import com.lanleto.logic.database.cursor.BaseCursorList;

public final class FavoritesList extends BaseCursorList {
    public FavoritesList() {
        super(ContactSection.FAVORITES);
    }
    
    /**
     * Looks both columns up by name on every call, so their order in the query does not matter;
     * position must lie within 0..getCount()-1.
     */
    public final FavoriteItem getFavoriteAt(int position) {
        FavoriteItem item = new FavoriteItem(this);
        this.cursor.moveToPosition(position);
        int contactIdIndex = this.cursor.getColumnIndex(FavoriteColumn.CONTACTID.columnName);
        int sortIdIndex = this.cursor.getColumnIndex(FavoriteColumn.SORTID.columnName);
        item.contactId = this.cursor.getInt(contactIdIndex);
        item.sortId = this.cursor.getInt(sortIdIndex);
        return item;
    }
}
