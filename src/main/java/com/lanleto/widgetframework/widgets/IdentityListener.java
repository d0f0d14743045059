package com.lanleto.widgetframework.widgets;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * An identitylistener provides all the necessary views needed to represent an identity
 */
public interface IdentityListener {

	/**
	 * Current social identity available
	 * 
	 * @param details
	 */
	public void onIdentity(SocialIdentityDetails details);
	
	/**
	 * Notify list of network identities available
	 */
	public void onIdentities(SocialIdentity []arIdentity);

	/**
	 * Current text to display available
	 * 
	 * @param value
	 */
	public void onText(String value);

	/**
	 * Current social network in use available
	 * 
	 * @param network
	 */
	public void onNetwork(SocialNetworkEnum network);
	
	/**
	 * Notify that an identity in the list should be shown as selected or deselected.
	 */
	public void onIdentityToggled(SocialIdentityDetails details, boolean selected);
	
	/**
	 * Notify current identity index in list
	 * @param val
	 */
	public void onIndex(int val);

}
