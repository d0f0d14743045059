/*
 * Handles the geolocation answer used to pick a default deployment. A failure only shows a short
 * toast. On success, a deployment id other than "Empty" that the app manager accepts is applied
 * through AppManager.applyDeploymentSelection. Every other case, including a null response or null
 * data, shows a toast and calls postFlagText(false, "") on the UIManager singleton.
 */
package com.lanleto.ui;

import android.widget.Toast;

import com.lanleto.logic.AppManager;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.parser.GeolocationResult;

final class GeoDeploymentCallback implements ResponseListener
{
	final UIManager dialer;
	GeoDeploymentCallback(UIManager dialer)
	{
		this.dialer = dialer;
	}
	
	@Override
	public final void onFailure(NetworkResponse<?> response, int errorCode)
	{
		Toast.makeText(dialer.currentActivity, "Error contacting geo api for default deployment", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(NetworkResponse<?> response, int orderId)
	{
		boolean userSelect = true;
		if (response != null && response.getData() != null)
		{
			// Casts the response itself, not its data, so a successful response here has to be a
			// GeolocationResult.
			String deploymentId = ((GeolocationResult) response).getDeploymentId();
			if (!"Empty".equals(deploymentId) && dialer.appManager.setDeploymentIfValid(deploymentId))
			{
				// Turns the flag to false so the fallback branch below is skipped.
				userSelect = !userSelect;
				Toast.makeText(dialer.currentActivity, "Got a viable deployment id (exists in gcn) - " + dialer.appManager.getDeploymentId(), Toast.LENGTH_SHORT).show();
				AppManager.applyDeploymentSelection(dialer.appManager.getDeploymentId());
			}
		}
		
		if (userSelect)
		{
			Toast.makeText(dialer.currentActivity, "Did not get a viable deployment id, launching global dialog", Toast.LENGTH_SHORT).show();
			UIManager.getInstance().postFlagText(false, "");
		}
	}
}
