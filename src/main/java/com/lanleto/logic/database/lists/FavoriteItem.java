/*
 * Holds the contact id and sort id of one favorites row, as filled by FavoritesList.getFavoriteAt.
 */
package com.lanleto.logic.database.lists;

public final class FavoriteItem {
    public int contactId;
    public int sortId;
    final FavoritesList owner;
    
    public FavoriteItem(FavoritesList owner) {
        this.owner = owner;
    }
}
