/*
 * Click handler that leaves search mode by calling the contacts screen's closeSearchMode; it keeps
 * no state of its own.
 */
package com.lanleto.ui.screens;

import android.view.View;

final class ContactsSearchToggleListener implements View.OnClickListener {
    final ContactsActivity activity;
    
    ContactsSearchToggleListener(ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.closeSearchMode();
    }
}
