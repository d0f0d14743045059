package com.lanleto.widgetframework.widgets;

import com.lanleto.social.SocialIdentityDetails;

/**
 * An selection listener provides an interface to present both a list view and current identity attributes.
 * 
 *
 */
public interface SelectionListener
{
	/**
	 * Get a short title describing view specific to a desired context.
	 * 
	 * @return
	 */
	public String getTitle();
	
	/**
	 * Notification of a user dismiss event.
	 */
	public void onDismiss();
	
	/**
	 * Current identity attributes are available.
	 * 
	 * @param details
	 */
	public void onIdentity(SocialIdentityDetails details);
	
	/**
	 * Notify a request to reset contents to its original.
	 */
	public void onReset();
	
	/**
	 * Request to refresh the list of identities and their attributes.
	 */
	public void onRefresh();
}
