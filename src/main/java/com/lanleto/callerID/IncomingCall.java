/*
 * A Call with direction 1, which every handler treats as incoming.
 */
package com.lanleto.callerID;

import android.content.Context;

public class IncomingCall extends Call { 
	
	public IncomingCall(String num, Context ctx) {
		super(num, ctx, 1); 
	}
}
