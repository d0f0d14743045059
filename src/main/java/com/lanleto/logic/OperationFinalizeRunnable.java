package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;

/**
 * The type Operation finalize runnable.
 */
final class OperationFinalizeRunnable implements Runnable {
    final ChildThreadOperationRunnable parent;
    private final ContactAction action;
    private final DTOContact contact;

    /**
     * Instantiates a new Operation finalize runnable.
     *
     * @param parent  the parent
     * @param action  the action
     * @param contact the contact
     */
    OperationFinalizeRunnable(final ChildThreadOperationRunnable parent, final ContactAction action, final DTOContact contact) {
        this.parent = parent;
        this.action = action;
        this.contact = contact;
    }

    @Override
    public final void run() {
        DebugLog.logDebug(this, "performOperation finalize call");

        // The handler is reached through the parent chain. The action and contact are the values
        // captured when the parent ran.
        ContactActionHandler.executeAction(this.parent.owner, this.action, this.contact);

    }
}
