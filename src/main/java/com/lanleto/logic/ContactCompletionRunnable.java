package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;

/**
 * The type Contact completion runnable.
 */
final class ContactCompletionRunnable implements Runnable {
    final ContactOperationRunnable parent;
    private final DTOContact contact;

    /**
     * Instantiates a new Contact completion runnable.
     *
     * @param parent  the parent
     * @param contact the contact
     */
    ContactCompletionRunnable(ContactOperationRunnable parent, DTOContact contact) {
        this.parent = parent;
        this.contact = contact;
    }

    @Override
    public final void run() {
        // The handler is reached through the parent runnable, and the contact is called on its own
        // number.
        ContactActionHandler.callContactFor(this.parent.owner, contact);
    }
}
