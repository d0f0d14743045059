package com.lanleto.ui.adapters;

import android.view.View;

/**
 * Click listener for a single favorite item.
 */
final class FavoriteInviteClickListener implements View.OnClickListener {

	/**
	 * Instantiates a new favorite invite click listener.
	 *
	 * @param favoritesinviteadapter    the favoritesinviteadapter
	 * @param externalId the id
	 */
	FavoriteInviteClickListener(FavoritesInviteAdapter favoritesinviteadapter, String externalId) {
		owner = favoritesinviteadapter;
		id = externalId;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View view) {
		// Toggles the id captured when the row was bound; getView attaches a fresh listener each
		// time, so this matches the row shown.
		owner.toggleSelection(id);
	}

	final FavoritesInviteAdapter owner;

	/** The id. */
	private final String id;

}
