package com.lanleto.ui.adapters;

import android.widget.ImageView;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.RecentItem;
import com.lanleto.util.AppManager;

/**
 * Looks up the favorite state of a recent item and posts a
 * {@link FavoriteStateUpdater} with the result.
 *
 */
final class FavoriteStateRunnable implements Runnable {
		
	/**
	 * Instantiates a new favorite state runnable.
	 *
	 * @param adapter    the adapter
	 * @param recentItem    the recent item
	 * @param iv    the iv
	 * @param expectedTag    the expected tag
	 */
	FavoriteStateRunnable(RecentsAdapter adapter, RecentItem recentItem, ImageView iv, String expectedTag) {
		owner = adapter;
		item = recentItem;
		icon = iv;
		this.tag = expectedTag;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The favorite lookup happens here and the icon is not touched. The result goes out
		// through AppManager.post inside a FavoriteStateUpdater, which rechecks the tag before
		// applying it.
		boolean favorite = ContactsManager.getInstance().isFavorite(item.getInternalContactId());
		AppManager.post(new FavoriteStateUpdater(FavoriteStateRunnable.this, icon, tag, favorite));
	}

	/** The recent item */
	private final RecentItem item;

	/** The image view */
	private final ImageView icon;
	
	/** The tag */
	private final String tag;
	
	final RecentsAdapter owner;
}
