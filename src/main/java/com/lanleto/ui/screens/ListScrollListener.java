/*
 * Scroll listener for the main list that hides the keyboard on every scroll state change and
 * records the first visible position on the activity.
 */
package com.lanleto.ui.screens;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
        final MainActivity activity;

         ListScrollListener(MainActivity mainActivity) {
			 activity = mainActivity;
		}

        /**
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     *      int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// This fires on each state change, including the return to idle, so the keyboard is hidden
    	// at both the start and the end of a fling.
    	activity.hideSoftInput();
    }

    /**
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int,
     *      int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    	// Stores the index of the first visible row, not a count: with rows 5 to 9 on screen it
    	// stores 5.
    	activity.visibleItemCount = firstVisibleItem;
    }
}
