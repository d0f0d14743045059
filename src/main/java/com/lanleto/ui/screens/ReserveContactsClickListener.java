/*
 * Sends the contacts picked in PickContactsActivity to ReserveActivity.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class ReserveContactsClickListener implements View.OnClickListener {
    final PickContactsActivity activity;

    ReserveContactsClickListener(PickContactsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With nothing selected, a long toast asks the user to select contacts and no screen is
        // opened.
        if(!activity.selectedContacts.isEmpty()) {
            Intent intent = new Intent(activity, ReserveActivity.class);
            ArrayList<Object> lookupContacts = new ArrayList<Object>();
            Iterator<String> iterator = activity.selectedContacts.iterator();
            // Each selected lookup key is loaded into a contact object, in the set's iteration
            // order.
            while(iterator.hasNext()) {
                Object contact = ContactsManager.getInstance().loadContactByLookupKey(iterator.next());
                lookupContacts.add(contact);
            }
            intent.putExtra("CONTACTS", lookupContacts);
            // Request code 10 identifies this call when ReserveActivity returns a result to
            // PickContactsActivity.
            activity.startActivityForResult(intent, 10);
        } else {
            String emptyContactsErrorMessage = StringCache.get(StringKey.SELECT_CONTACTS);
            Toast toast = Toast.makeText(activity, emptyContactsErrorMessage, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
