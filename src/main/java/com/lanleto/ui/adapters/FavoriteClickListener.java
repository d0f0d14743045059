/*
 * Starts a name lookup for a favorite when its call button is clicked, passing the contact's
 * external id to ContactActionHandler tagged with the FAVORITES source instead of DIALER.
 */
package com.lanleto.ui.adapters;

import android.view.View;

import com.lanleto.logic.ContactSource;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.contacts.ContactBasicInformation;

final class FavoriteClickListener implements View.OnClickListener {
	private final ContactBasicInformation favorite;
	final FavoritesAdapter adapter;

	FavoriteClickListener(FavoritesAdapter adapter, ContactBasicInformation favorite) {
		this.adapter = adapter;
		this.favorite = favorite;
	}

	@Override
	public final void onClick(View v) {
		ContactActionHandler.getInstance().queueNameLookup(favorite.getExternalId(), ContactSource.FAVORITES);
	}
}
