/*
 * Saves a drag reorder of the favorites list. It copies each favorite's contact id from the
 * adapter in display order and moves one id. The whole new order then goes to the contacts manager
 * before the list refreshes.
 */
package com.lanleto.ui.screens;

import java.util.ArrayList;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.FavoriteItem;
import com.lanleto.ui.OffsetListener;

final class FavoritesReorderListener implements OffsetListener {
    final FavoritesActivity activity;
    
    FavoritesReorderListener(FavoritesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onOffsetsChanged(final int from, final int to) {
        if (this.activity.contactAdapter != null) {
            final ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < this.activity.contactAdapter.getCount(); ++i) {
                list.add(((FavoriteItem) this.activity.contactAdapter.getItem(i)).contactId);
            }
            // Remove then insert shifts the ids in between: with [7, 8, 9], from 0 and to 2 gives
            // [8, 9] and then [8, 9, 7]; both positions must lie within the list.
            final Integer value = list.get(from);
            list.remove(from);
            list.add(to, value);
            ContactsManager.getInstance().reorderFavorites(list);
            this.activity.contactAdapter.notifyDataSetChanged();
        }
    }
}
