package com.lanleto.widgetframework.widgets;

import com.lanleto.social.auth.SocialIdentity;

/**
 * An identity listener provides an interface for a simple identity list view.
 * This extends {@link IdentityListener} to support user selection allowing an target
 * controller to react to such.
 *
 */
public interface IdentityActionListener extends IdentityListener
{
	/**
	 * Notify an identity added to or deleted from the list.
	 */
	public void onIdentityAdded(SocialIdentity detail);
	public void onIdentityDeleted(SocialIdentity detail);
	public void onReady();
}
