package com.lanleto.callerID;

public final class CallGate {
	final Call call;

	boolean ready;

	public CallGate(Call owner) {
		call = owner;
		ready = false;
	}

	/**
	 * Sets ready and waits until signal() clears it. The loop waits again on spurious wakeups.
	 */
	public final synchronized void await() throws InterruptedException {
		ready = true;
		while (ready) {
			wait();
		}
	}

	public final synchronized void signal() {
		ready = false;
		notify();
	}
}
