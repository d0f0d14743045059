/*
 * Click listener for the single avatar's network badge: when the header widget holds a profile URL
 * for its network, it asks SocialNetworkManager to open that profile; otherwise the click does
 * nothing.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;

import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class SocialLinkClickListener implements
		View.OnClickListener {

	private final SocialNetworkEnum socialNetwork;
	final ContactHeaderWidget widget;
	
	SocialLinkClickListener(final ContactHeaderWidget widget, final SocialNetworkEnum net) {
		this.widget = widget;
		socialNetwork = net;
	}

	@Override
	public final void onClick(View v) {
		if (widget.socialUrls.containsKey(socialNetwork)) {
			SocialNetworkManager.getInstance().openProfile(widget.socialUrls.get(socialNetwork), socialNetwork);
		}
	}
}
