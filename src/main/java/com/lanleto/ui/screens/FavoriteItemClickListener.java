/*
 * List click listener for the favorites screen. It reads the clicked favorite from the activity's
 * contact adapter and queues a lookup of its contact id, tagged with the favorites source.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;
import com.lanleto.logic.database.lists.FavoriteItem;
import com.lanleto.logic.logging.DebugLog;

final class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
	final FavoritesActivity activity;
	
	FavoriteItemClickListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DebugLog.logDebug(this, "onItemClick");
		
		// If the adapter is not set yet, the click is ignored and nothing is queued.
		if (activity.contactAdapter != null) {
			// The adapter position is used directly as the item index, so the adapter must hold
			// FavoriteItem objects.
			FavoriteItem item = (FavoriteItem)activity.contactAdapter.getItem(position);
			ContactActionHandler.getInstance().queueIdLookup(item.contactId, ContactSource.FAVORITES);
		}
	}
	
}
