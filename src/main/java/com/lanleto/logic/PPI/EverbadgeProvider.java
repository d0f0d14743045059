/*
 * Registers the app with the Everbadge SDK when activate is called, using the context held by the
 * base class; activate returns true only if no exception was thrown.
 */
package com.lanleto.logic.PPI;

import android.content.Context;

import com.everbadge.connect.Everbadge;
import com.lanleto.logic.logging.DebugLog;

/**
 * 
 * Paid Per Install provider for Everbadge
 */
public final class EverbadgeProvider extends PpiProviderBase {
	public EverbadgeProvider(Context context) {
		super(context);
	}
	
	public final boolean activate() {
		boolean activationSuccessful = false;
		try
		{			
			// A new SDK object is created on each call to activate.
			Everbadge badge= new Everbadge(); 
			badge.a(getContext(), "YOUR_EVERBADGE_APP_ID"); 
			activationSuccessful = true;
		}
		// Failures are only logged
		catch(Exception  e)
		{
			DebugLog.logErrorWithTrace("PPI", "EverBadge has failed", e);
		}
		return activationSuccessful;
	}
}
