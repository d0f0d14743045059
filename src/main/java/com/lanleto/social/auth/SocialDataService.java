/*
 * Adds to a response parser fetches of identities, one detail record or many detail records from a
 * URL.
 */
package com.lanleto.social.auth;

import com.lanleto.network.ResponseParser;
import com.lanleto.social.SocialIdentityDetails;

public interface SocialDataService<T> extends ResponseParser<T> {
	SocialIdentity[] fetchIdentities(String url) throws Exception;
	SocialIdentityDetails fetchDetails(String url) throws Exception;
	SocialIdentityDetails[] fetchAllDetails(String url) throws Exception;
}
