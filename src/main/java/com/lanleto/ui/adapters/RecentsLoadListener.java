package com.lanleto.ui.adapters;

import com.lanleto.logic.contacts.IdsCallback;

/**
 * Adds the loaded indicators to a recent row if the row still shows the
 * expected item.
 */
final class RecentsLoadListener implements IdsCallback {

    /**
     * On ids loaded.
     *
     * @param adjustedIds    the adjusted ids
     */
    @Override
    public void onIdsLoaded(int adjustedIds[], Object extra, int code, long contactId) {
   
		// Indicators are added only while the row's tag still equals the one captured at bind
		// time; if the row now shows another contact, the result is dropped.
		if (holder.interactions.getTag().equals(expectedTag)) {
			owner.addIndicators(adjustedIds, holder);
		}
    }

    /**
     * Instantiates a new recents load listener.
     *
     * @param adapter    the adapter
     * @param viewHolder    the view holder
     * @param selectedTag    the selected tag
     */
    RecentsLoadListener(RecentsAdapter adapter, RecentViewHolder viewHolder, String selectedTag) {
    	owner = adapter;
    	holder = viewHolder;
    	expectedTag = selectedTag;
    }

	final RecentsAdapter owner;

	/** The holder. */
	private final RecentViewHolder holder;

	/** The expected tag. */
	private final String expectedTag;
}
