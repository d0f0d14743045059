package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;
import com.lanleto.util.AppManager;

/**
 * The type Contact operation runnable.
 */
final class ContactOperationRunnable implements Runnable {
    private final DTOContact contact;
    private final ContactAction action;
    final ContactActionHandler owner;

    /**
     * Instantiates a new Contact operation runnable.
     *
     * @param ContactActionHandler the contact action handler
     * @param contact              the contact
     * @param action               the action
     */
    ContactOperationRunnable(final ContactActionHandler ContactActionHandler, final DTOContact contact, final ContactAction action) {
        this.owner = ContactActionHandler;
        this.contact = contact;
        this.action = action;
    }


    @Override
    public final void run() {
        // recordAction runs on whichever thread executes this runnable. The call itself runs only
        // afterwards, through AppManager.post.
        ContactActionHandler.recordActionFor(this.owner, this.contact, this.action);
        AppManager.post(new ContactCompletionRunnable(this, contact));


    }
}
