/*
 * Click handler that clears the contacts screen's search box by setting its text to empty.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class ContactsClearSearchListener implements View.OnClickListener {
    final ContactsActivity activity;
    
    ContactsClearSearchListener(ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // Changing the text fires any text watchers attached to the box, so filtering follows from
        // this edit.
        this.activity.searchBox.setText((CharSequence)"");
    }
}
