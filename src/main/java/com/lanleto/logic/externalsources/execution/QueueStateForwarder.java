/*
 * Passes each queue empty-state change to the owner's queueController, reading that field on every
 * call and dropping changes while it is null.
 */
package com.lanleto.logic.externalsources.execution;

import com.lanleto.logic.externalsources.listeners.FlagListener;

final class QueueStateForwarder implements FlagListener {
	
	/*package*/ final TransactionTaskRunner owner;	
	
	/*package*/ QueueStateForwarder(TransactionTaskRunner owner) {
		this.owner = owner;
	}

	@Override
	public final void onChanged(boolean isIdle) {
		if (owner.queueController != null) {
			owner.queueController.onChanged(isIdle);
		}
	}
}
