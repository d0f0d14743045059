/*
 * Connects to Tapjoy with a fixed app id and key when activate runs, passing the base class
 * context; any exception is logged under the PPI tag and makes the result false.
 */
package com.lanleto.logic.PPI;

import android.content.Context;

import com.lanleto.logic.logging.DebugLog;

/*
 * Paid Per Install provider for TapJoy
 */
public final class TapjoyProvider extends PpiProviderBase {	
	private final String appId = "YOUR_TAPJOY_APP_ID";
	private final String secret = "YOUR_TAPJOY_SECRET_KEY";
	
	public TapjoyProvider(Context context) {
		super(context);
	}

	public final boolean activate() {
		boolean activationSuccessful = false;
		try
		{			

			// Success is reported as soon as this call returns without throwing.
			com.tapjoy.TapjoyConnect.requestTapjoyConnect(getContext(), appId, secret);		
			activationSuccessful = true;

		}
		// Failures are only logged
		catch(Exception  e)
		{
			DebugLog.logErrorWithTrace("PPI", "TapJoy failed", e);
		}
		return activationSuccessful;
	}
}
