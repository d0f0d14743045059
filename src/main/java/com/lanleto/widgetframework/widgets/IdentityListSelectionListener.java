package com.lanleto.widgetframework.widgets;

import com.lanleto.social.auth.SocialIdentity;

/**
 * An identity listener provides an interface for a simple identity list view.
 * This extends {@link IdentityListener} to support user selection allowing an target
 * controller to react to such.
 *
 */
public interface IdentityListSelectionListener extends IdentityListener
{

	/**
	 * User has selected a specific identity dependant on the implementing source
	 * type.
	 * 
	 * @param identity
	 */
	public void onIdentitySelected(SocialIdentity identity);

	/**
	 * User has de-selected a specific identity dependant on the implementing source
	 * type.
	 * 
	 * @param identity
	 */
	public void onIdentityRemoved(SocialIdentity identity);
}
