/*
 * Click handler that dials whatever is in the search box by passing the raw text to the activity's
 * dialSearchTerm, including empty text.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
	final MainActivity activity;

	SearchClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		String target = activity.searchEditText.getText().toString();
		MainActivity.dialSearchTerm(activity, target);
	}
}
