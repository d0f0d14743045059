/*
 * Click listener for a pager page's network badge: it opens the contact's profile for its network
 * through SocialNetworkManager, reading the URL from the header widget through the adapter, and
 * does nothing when no URL was recorded.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;

import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class PagerSocialClickListener implements View.OnClickListener {
	private final SocialNetworkEnum socialNetwork;
	final PhotoPagerAdapter adapter;
	
	PagerSocialClickListener(final PhotoPagerAdapter adapter, final SocialNetworkEnum net) {
		this.adapter = adapter;
		socialNetwork = net;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.widget.socialUrls.containsKey(socialNetwork)) {
			SocialNetworkManager.getInstance().openProfile(
					adapter.widget.socialUrls.get(socialNetwork), socialNetwork);
		}
	}
}
