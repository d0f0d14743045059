/*
 * Opens the invite screen for the contacts picked in search mode. The selected ids come from the
 * filtered adapter and are passed as a String array extra, and the result comes back under the
 * screen's pick request code.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

final class ContactsInviteClickListener implements View.OnClickListener {
    final ContactsActivity activity;
    
    ContactsInviteClickListener(ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // Nothing happens while the filtered adapter is null or when no contact is selected.
        if (this.activity.filteredAdapter != null) {
            final ArrayList<String> selectedContacts = this.activity.filteredAdapter.getSelectedIds();
            if (selectedContacts.size() > 0) {
                final Intent intent = new Intent(this.activity, (Class)InviteActivity.class);
                intent.putExtra("contactarray", (String[])selectedContacts.toArray(new String[selectedContacts.size()]));
                this.activity.startActivityForResult(intent, this.activity.pickRequestCode);
            }
        }
    }
}
