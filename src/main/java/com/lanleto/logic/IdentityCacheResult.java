package com.lanleto.logic;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.util.Map;

/**
 * The type Identity cache result.
 */
final class IdentityCacheResult {
	/**
	 * The External ids.
	 */
	public Map<SocialNetworkEnum, String> externalIds;
	/**
	 * The Identity details.
	 */
	public Map<SocialNetworkEnum, SocialIdentityDetails> identityDetails;
	/**
	 * Both maps stay null when no callback was available, so readers check for null and for size.
	 */
	final ContactIdentityResolver owner;
	IdentityCacheResult(ContactIdentityResolver owner) {
		this.owner = owner;
	}
}
