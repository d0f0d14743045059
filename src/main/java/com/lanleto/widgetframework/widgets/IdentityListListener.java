package com.lanleto.widgetframework.widgets;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * An identitylistlistener is primarily a container of other listeners such as identity attributes.
 * The implementing class may provide methods to manage an underlying list of identities as well.
 *
 */
public interface IdentityListListener
{

	/**
	 * Current social identity available.
	 * 
	 * @param details
	 */
	public void onIdentity(SocialIdentityDetails details);
	
	/**
	 * Notify list of network identities available.
	 * 
	 * @param arDetails
	 */
	public void onIdentities(SocialIdentityDetails[] arDetails);
	
	/**
	 * Notify list of network identities available.
	 * 
	 * @param arDetails
	 */
	public void onIdentitiesToggled(SocialIdentityDetails[] arDetails, boolean state);

	/**
	 * Current text to display available.
	 * 
	 * @param value
	 */
	public void onText(String value);

	/**
	 * Current social network in use available.
	 * 
	 * @param network
	 */
	public void onNetwork(SocialNetworkEnum network);
	
	/**
	 * Notify an item in underlying list should be toggled to a certain state.
	 * 
	 * @param details
	 * @param selected
	 */
	public void onIdentityToggled(SocialIdentityDetails details, boolean selected);

	/**
	 * Notify a new item in underlying list.
	 * 
	 * @param social
	 */
	public void onIdentityItem(SocialIdentity social);

	/**
	 * Request to refresh the list of identities and their attributes.
	 */
	public void onRefresh();

}
