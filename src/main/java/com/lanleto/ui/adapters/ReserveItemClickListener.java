package com.lanleto.ui.adapters;

import android.view.View;

/**
 * Shows the errors of a reserve list item when it is clicked.
 *
 */
final class ReserveItemClickListener implements View.OnClickListener {


    /**
     * On click.
     *
     * @param view    the view
     */
    @Override
    public void onClick(View view) {
       // The position was captured at bind time; ReserveAdapter rebinds this listener on each
       // getView, so it matches the row shown.
       owner.activity.showContactErrors(position, view);
    }

    /**
     * Instantiates a new reserve item click listener.
     *
     * @param adapter    the adapter
     * @param selectedPosition the position
     */
    ReserveItemClickListener(ReserveAdapter adapter, int selectedPosition) {

    	owner = adapter;
		position = selectedPosition;
    }

	/** The position. */
	private final int position;

	/** The adapter reserve object. */
    final ReserveAdapter owner;

}
