/*
 * Runnable that binds the cursor on the screen reached through its contacts-load owner each time
 * it runs.
 */
package com.lanleto.ui.screens;

final class DeferredRunnable implements Runnable {
    final ContactsLoadRunnable owner;
    
    DeferredRunnable(ContactsLoadRunnable owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.activity.bindCursor();
    }
}
