package com.lanleto.ui.adapters;

import android.view.View;

import com.lanleto.logic.ContactSource;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.database.lists.RecentItem;

/**
 * The Class CallClickListener. Issues a call to the selected recent item.
 */
final class RecentCallClickListener implements View.OnClickListener {

	/**
	 * Instantiates a new call click listener.
	 *
	 * @param recentsAdapter    the adapter
	 * @param recentItem the recent item
	 */
	RecentCallClickListener(RecentsAdapter recentsAdapter, RecentItem recentItem) {
		owner = recentsAdapter;
		item = recentItem;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// Queues a lookup by the item's getContactId() with RECENTS as origin, not by the internal
		// id the adapter uses for tags.
		ContactActionHandler.getInstance().queueIdLookup(item.getContactId(), ContactSource.RECENTS);
	}

	/** The recent item. */
	private final RecentItem item;
	
	/** The containing adapter. */
	final RecentsAdapter owner;

}
