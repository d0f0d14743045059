package com.lanleto.callerID;

public final class CallGate {
	final Call call;

	boolean ready;

	private boolean signalled;

	public CallGate(Call owner) {
		call = owner;
		ready = false;
	}

	/**
	 * Sets ready and waits until signal() has been called, even if it was called before this. The loop waits again on spurious wakeups.
	 */
	public final synchronized void await() throws InterruptedException {
		ready = true;
		while (!signalled) {
			wait();
		}
		signalled = false;
		ready = false;
	}

	public final synchronized void signal() {
		ready = false;
		signalled = true;
		notify();
	}
}
