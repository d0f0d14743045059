package com.lanleto.ui.adapters;

import android.view.View;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.RecentItem;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

/**
 * This removes a recent entry, not a favorite; the analytics event records it as a removal.
 */
final class FavoriteRemoveClickListener implements View.OnClickListener {
	
	/**
	 * Instantiates a new remove click listener.
	 *
	 * @param adapter    the adapter
	 * @param recentItem    the recent item
	 */
	FavoriteRemoveClickListener(RecentsAdapter adapter, RecentItem recentItem) {
		owner = adapter;
		item = recentItem;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		ContactsManager.getInstance().deleteRecent(item.getRecentId());
		
		AnalyticEvent event = new AnalyticEvent();
		event.setEventType(AnalyticEventEnum.ACTION_FAV_REC);
		event.putData("ACTION", "Removed");
		AnalyticsManager.getInstance().forward(event);
		// The redraw comes after both the delete and the analytics event.
		owner.notifyDataSetChanged();
	}
	
	/** The recent item */
	private final RecentItem item;

	/** The owner. */
	final RecentsAdapter owner;

}
