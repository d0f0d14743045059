package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

/**
 * The type Child thread operation runnable.
 */
final class ChildThreadOperationRunnable implements Runnable {
    final ContactActionHandler owner;
    private final ContactAction action;
    private final DTOContact contact;

    /**
     * @param ContactActionHandler the contact action handler
     * @param action               the action
     * @param contact              the contact
     */
    ChildThreadOperationRunnable(final ContactActionHandler ContactActionHandler, final ContactAction action, final DTOContact contact) {
        this.owner = ContactActionHandler;
        this.action = action;
        this.contact = contact;
    }


    @Override
    public final void run() {
        DebugLog.logDebug(this, "performOperation (child thread) begin: " + this.action);
        // The action is recorded on this runnable's thread. Finalization is posted only after
        // recordAction returns.
        ContactActionHandler.recordActionFor(this.owner, this.contact, this.action);
        DebugLog.logDebug(this, "performOperation (child thread) end");

        // The finalize step carries out the same action for the same contact on the UI thread.
        AppManager.post(new OperationFinalizeRunnable(this, this.action, this.contact));

    }
}
