/*
 * List item handler that turns a tapped row into its deployment id and asks UIManager to confirm
 * that deployment.
 */
package com.lanleto.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lanleto.DTO.DTOGlobal;

final class DeploymentItemClickListener implements AdapterView.OnItemClickListener
{
	final UIManager dialer;
	
	DeploymentItemClickListener(UIManager dialer)
	{
		this.dialer = dialer;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Requires globalAdapter to hold DTOGlobal items at the tapped positions; any other item
		// type fails this cast.
		DTOGlobal global = (DTOGlobal)dialer.globalAdapter.getItem(position);
		dialer.confirmDeployment(global.getDeploymentId());
	}
}
