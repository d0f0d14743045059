/*
 * Wraps the AppRedeem SDK as a pay-per-install provider: activate passes the base class context to
 * the SDK, then reports whether it finished without an exception.
 */
package com.lanleto.logic.PPI;

import android.content.Context;

import com.lanleto.logic.logging.DebugLog;

/* AppRedeem Paid Per Install provider
 */
public final class AppRedeemProvider extends PpiProviderBase {
	
	public AppRedeemProvider(Context context) {
		super(context);
	}
	
	public final boolean activate() {
		boolean activationSuccessful = false;
		try {
			// Both calls run in this order, and an exception from either skips setting the success
			// flag.
			com.b.a_2.a(getContext());
			com.b.a_2.a();
			activationSuccessful = true;
		}catch (Exception e)
		{
			// Failures are only logged
			DebugLog.logErrorWithTrace("PPI", "AppRedeem failed", e);
		}
		return activationSuccessful;
	}
}
