package com.lanleto.logic;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.util.Map;

/**
 * The interface Identity resolver callback.
 */
public interface IdentityResolverCallback {
	/**
	 * On contact resolved.
	 *
	 * @param contact the contact
	 */
	void onContactResolved(ResolvableContact contact);
	/**
	 * On network connected.
	 *
	 * @param network the network
	 */
	void onNetworkConnected(SocialNetworkEnum network);
	/**
	 * On network identity.
	 *
	 * @param network the network
	 * @param id      the id
	 */
	void onNetworkIdentity(SocialNetworkEnum network, String id);
	/**
	 * Gets external ids.
	 *
	 * @param externalId the external id
	 * @return the external ids
	 */
	Map<SocialNetworkEnum, String> getExternalIds(String externalId);
	/**
	 * Gets identity details.
	 *
	 * @param externalId the external id
	 * @return the identity details
	 */
	Map<SocialNetworkEnum, SocialIdentityDetails> getIdentityDetails(String externalId);
}
