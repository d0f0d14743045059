/*
 * Loads the device contacts cursor into ContactsActivity.cursor. It then passes a DeferredRunnable
 * wrapping itself to AppManager.post; the cursor is assigned first, so the deferred step can use
 * it.
 */
package com.lanleto.ui.screens;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class ContactsLoadRunnable implements Runnable {
    final ContactsActivity activity;

    ContactsLoadRunnable(ContactsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.cursor = ContactsManager.getInstance().getDeviceContactsCursor();
        AppManager.post(new DeferredRunnable(this));
    }
}
