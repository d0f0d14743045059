/*
 * Routes choices from the association dialog back to the panel. A picked identity is set on the
 * matching network widget and reported through onNetworkChanged2, while a picked network is
 * disconnected.
 */
package com.lanleto.widgetframework;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.widgets.NetworkWidget;

final class WidgetCallbackAdapter implements SocialAssocDialogListener
{
	final SocialWidgetPanel owner;
	
	WidgetCallbackAdapter(SocialWidgetPanel panel)
	{
		owner = panel;
	}
	
	@Override
	public final void onIdentitySelected(SocialIdentityDetails details)
	{
		NetworkWidget widget = owner.findSocialWidget(details.getType());
		// A selection for a network that has no widget is ignored.
		if (null != widget)
		{
			widget.setIdentity(details);
			owner.onNetworkChanged2(details.getType());
		}
	}

	@Override
	public final void onNetworkSelected(SocialNetworkEnum network)
	{
		owner.disconnectNetwork(network);
	}
}
