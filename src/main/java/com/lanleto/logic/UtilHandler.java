/*
 * Handler bound to a given Looper that adds nothing to message handling; runnables posted to it
 * run on that looper's thread.
 */
package com.lanleto.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class UtilHandler extends Handler {

	public UtilHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
	}

}
