/*
 * Long-press handler for the recents list. It hides the keyboard, reloads the full contact for the
 * pressed row and opens the contact menu for it through the shared action handler.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;

final class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainActivity activity;

	ContactItemLongClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Set even when the adapter is null, while the tap handler sets it only inside its null
        // check.
        ContactActionHandler.getInstance().setListener(activity);
        if (activity.recentAdapter != null) {
            activity.hideSoftInput();

            final DTOContact selectedContact = (DTOContact) activity.recentAdapter.getItem(position);
            DTOContact contactToShow = null;
            // Local address book entries are reloaded by lookup key and every other type by
            // external id; both use the row's external id as the key.
            if (selectedContact.getType() == ContactSource.LOCALCONTACT.code) {
                contactToShow = ContactsManager.getInstance().loadContactByLookupKey(selectedContact.getExternalId());
            } else {
                contactToShow = ContactsManager.getInstance().getContactByExternalId(selectedContact.getExternalId());
            }
            ContactActionHandler.getInstance().showContactMenu(contactToShow);
        }

        // Returning false leaves the event unconsumed, so a normal item click may still be
        // delivered after the long press.
        return false;
    }
}
