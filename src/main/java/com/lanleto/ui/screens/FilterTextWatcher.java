/*
 * Text watcher that sends each edit of the filter field to the activity's filter adapter, which
 * filters with the full current text.
 */
package com.lanleto.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher {
	final FavoritesActivity activity;
	
	FilterTextWatcher(FavoritesActivity activity)
	{
		this.activity = activity;
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k) 
	{
		// This fires on every change, including deletions. An emptied field sends an empty string
		// to the filter.
		activity.filterAdapter.getFilter().filter(charsequence.toString());
	}
	
	public final void afterTextChanged(Editable editable)
	{
	}
	
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}
	
}
