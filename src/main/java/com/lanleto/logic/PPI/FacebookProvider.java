package com.lanleto.logic.PPI;

import android.content.Context;

import com.facebook.Settings;

/**
 * Paid Per Install provider for Facebook APP INSTALL campaigns
 */
public final class FacebookProvider extends PpiProviderBase {
	
	public FacebookProvider(Context context) {
		super(context);
	}
	
	/**
	 * Nothing is caught here, so any exception reaches the caller.
	 */
	public final boolean activate() {
		// The asynchronous call gives no result, so success is always reported
		Settings.publishInstallAsync(getContext(), "YOUR_FACEBOOK_APP_ID");
		return true;
	}
}
