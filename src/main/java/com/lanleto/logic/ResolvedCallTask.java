/*
 * Second step after ResolveNameTask: reaches the ContactActionHandler through the outer chain and
 * queues a number lookup for the resolved name.
 */
package com.lanleto.logic;

final class ResolvedCallTask implements Runnable {

	final ResolveNameTask outer;
	private final String name;
	private final ContactSource type;
	
	ResolvedCallTask(ResolveNameTask outer, String name, ContactSource type) {
		this.outer = outer;
		this.name = name;
		this.type = type;
	}
	
	@Override
	public final void run() {
		outer.outer.queueNumberLookup(name, type);
	}
}
