/*
 * Tap handler for the recents list. It takes the tapped contact from the adapter and asks the
 * shared action handler to look up its number, with the activity registered to receive the result.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	ContactItemClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Taps that arrive before the adapter exists are ignored.
        if (activity.recentAdapter != null) {
            final DTOContact contact = (DTOContact) activity.recentAdapter.getItem(position);

            // The listener is set before queuing, so the lookup reports back to this activity.
            ContactActionHandler.getInstance().setListener(activity);
            String externalId = contact.getExternalId();
            ContactActionHandler.getInstance().queueNumberLookup(externalId, ContactSource.DIALER);
        }
    }
}
