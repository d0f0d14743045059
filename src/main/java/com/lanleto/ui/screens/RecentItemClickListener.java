/*
 * Starts a number lookup for a tapped recent entry.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;
import com.lanleto.logic.database.lists.RecentItem;

final class RecentItemClickListener implements AdapterView.OnItemClickListener {
    final RecentActivity activity;

    RecentItemClickListener(RecentActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is not used and only chooses this overload.
     */
    RecentItemClickListener(RecentActivity activity, byte marker) {
        this(activity);
    }
    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no recents adapter, taps are ignored.
        if(activity.recentAdapter != null) {
            // The position is assumed to index the recents adapter; the item there must be a
            // RecentItem.
            RecentItem itemClicked = (RecentItem)activity.recentAdapter.getItem(position);
            // The entry's owner is queued with the RECENTS source, so the lookup knows it came
            // from this list.
            ContactActionHandler.getInstance().queueNumberLookup(itemClicked.getOwner(), ContactSource.RECENTS);
        }
    }
}
