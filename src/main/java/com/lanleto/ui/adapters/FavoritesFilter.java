/*
 * Filters the invite favorites for FavoritesInviteAdapter. android.widget.Filter runs
 * performFiltering on a worker thread, where it builds a fresh InviteFavoritesList with the text
 * applied. publishResults, on the UI thread, closes the adapter's old list, installs the new one
 * and notifies.
 */
package com.lanleto.ui.adapters;

import android.widget.Filter;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.InviteFavoritesList;

final class FavoritesFilter extends Filter {
	final FavoritesInviteAdapter adapter;

	FavoritesFilter(FavoritesInviteAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected final void publishResults(CharSequence constraint, final FilterResults results) {
		// Results that are null or not an InviteFavoritesList leave the current list open and in
		// place.
		if (results != null && results.values instanceof InviteFavoritesList) {
			// set the new cursor
			adapter.favorites.close();
			adapter.favorites = (InviteFavoritesList) results.values;
			// and trigger notification
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final FilterResults performFiltering(CharSequence filter) {
		final FilterResults results = new FilterResults();
		final InviteFavoritesList favorites = (InviteFavoritesList) ContactsManager.getInstance().createContactsSource(ContactSection.FAVORITESINVITE);
		favorites.setFilter((String) filter);
		
		results.count = favorites.getCount();
		results.values = favorites;
		
		return results;
	}
}
