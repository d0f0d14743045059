/*
 * Click handler that empties the main screen's search box; setText fires the box's text watchers
 * as any edit would.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
	final MainActivity activity;

	ClearSearchClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		activity.searchEditText.setText("");
	}
}
