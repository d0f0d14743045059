/*
 * A Call with direction 2, which every handler treats as outgoing.
 */
package com.lanleto.callerID;

import android.content.Context;

public class OutgoingCall extends Call { 

	public OutgoingCall(String num, Context ctx) { 
		super(num, ctx, 2);
	}
}
