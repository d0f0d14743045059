/*
 * Refilters the contacts list as the search text changes. Only onTextChanged acts. While the
 * screen's searching flag is set it filters the filtered adapter, and otherwise the contacts
 * adapter, using the flag the show and hide animation listeners switch. It filters with the whole
 * current text and then notifies that adapter.
 */
package com.lanleto.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactsSearchWatcher implements TextWatcher {
    final ContactsActivity activity;
    
    private ContactsSearchWatcher(ContactsActivity activity) {
        this.activity = activity;
    }
    
    // Used by the owning screen; the marker argument is ignored.
    ContactsSearchWatcher(ContactsActivity activity, byte marker) {
        this(activity);
    }
    
    @Override
    public final void afterTextChanged(final Editable editable) {
    }
    
    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
    
    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Each branch does nothing while its adapter, or that adapter's filter, is null, so such
        // text changes are simply ignored.
        if (this.activity.searching) {
            if (this.activity.filteredAdapter != null && this.activity.filteredAdapter.getFilter() != null) {
                this.activity.filteredAdapter.getFilter().filter(charSequence.toString());
                this.activity.filteredAdapter.notifyDataSetChanged();
            }
        }
        else if (this.activity.contactsAdapter != null && this.activity.contactsAdapter.getFilter() != null) {
            this.activity.contactsAdapter.getFilter().filter(charSequence.toString());
            this.activity.contactsAdapter.notifyDataSetChanged();
        }
    }
}
