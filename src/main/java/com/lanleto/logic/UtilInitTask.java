/*
 * Runnable that creates the PhoneNumberComparer singleton ahead of its first use, on whichever
 * thread runs it.
 */
package com.lanleto.logic;

import com.lanleto.util.PhoneNumberComparer;

final class UtilInitTask implements Runnable {
	final Application app;
	
	UtilInitTask(Application app) {
		this.app = app;
	}

	@Override
	public final void run() {
		// preload
		PhoneNumberComparer.getInstance();
	}
}
