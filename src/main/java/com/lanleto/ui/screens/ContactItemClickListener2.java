/*
 * Turns a tap on a contacts list row into a queued number lookup. The row's item from the owning
 * screen's contacts adapter goes to the action handler, tagged as coming from contacts.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.widget.AdapterView;

import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

final class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
    final ContactsActivity activity;
    
    private ContactItemClickListener2(ContactsActivity activity) {
        this.activity = activity;
    }
    
    // Used by the owning screen; the marker argument is ignored.
    ContactItemClickListener2(ContactsActivity activity, byte marker) {
        this(activity);
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long id) {
        // The tapped index must match positions in the contacts adapter, and the item there must
        // be a String for the cast to hold.
        ContactActionHandler.getInstance().queueNumberLookup((String) this.activity.contactsAdapter.getItem(index), ContactSource.CONTACTS);
    }
}
