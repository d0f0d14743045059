/*
 * Filter that queries SelfManagedCursorList with the typed constraint and hands the resulting
 * cursor to the owner's recentsList. Following android.widget.Filter, performFiltering runs on a
 * worker thread and publishResults runs on the UI thread, so the query stays off the UI thread and
 * only the cursor swap happens there.
 */
package com.lanleto.ui.adapters;

import android.database.Cursor;
import android.widget.Filter;

import com.lanleto.logic.database.lists.SelfManagedCursorList;
import com.lanleto.util.AppManager;

/**
 * Filter for cursors
 * 
 */
final class CursorFilter extends Filter {
	
	/** Owner */
	final InviteListAdapter owner;

	/**
	 * Instantiates a new cursor filter.
	 * 
	 * @param owner
	 *            the owner
	 */
	CursorFilter(InviteListAdapter owner) {
		super();
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Filter#publishResults(java.lang.CharSequence,
	 * android.widget.Filter.FilterResults)
	 */
	@Override
	protected void publishResults(CharSequence constraint,
			android.widget.Filter.FilterResults results) {
		// Null results, or results whose values are not a Cursor, are ignored and the current
		// cursor is kept.
		if (results != null && results.values instanceof Cursor) {
			owner.recentsList.setCursor((Cursor) results.values);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
	 */
	@Override
	protected android.widget.Filter.FilterResults performFiltering(
			CharSequence constraint) {

		FilterResults result = new FilterResults();
		// The constraint is cast to String, so filter() must be called with a String or null.
		Cursor cursor = SelfManagedCursorList.queryByFilter((String) constraint);

		// getCountSafe is used so a null cursor gives a count without a direct call on the cursor.
		result.count = AppManager.getCountSafe(cursor);
		result.values = cursor;

		return result;
	}

}
