/*
 * Removes a favorite when its row's remove button is clicked, then refreshes FavoritesAdapter and
 * reports the removal to analytics.
 */
package com.lanleto.ui.adapters;

import android.view.View;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.FavoriteItem;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

final class RemoveFavoriteListener implements View.OnClickListener {
	final FavoritesAdapter adapter;
	private final FavoriteItem favoriteItem;

	RemoveFavoriteListener(FavoritesAdapter adapter, FavoriteItem favoriteItem) {
		this.adapter = adapter;
		this.favoriteItem = favoriteItem;
	}

	@Override
	public final void onClick(View v) {
		ContactsManager.getInstance().removeFavorite(favoriteItem.contactId);
		// Runs after the removal so that the adapter's requery no longer returns this favorite.
		adapter.notifyDataSetChanged();
		AnalyticEvent et = new AnalyticEvent();
		et.setEventType(AnalyticEventEnum.ACTION_FAV_REC);
		et.putData("ACTION", "Removed");
		AnalyticsManager.getInstance().forward(et);
	}
}
