/*
 * Receives the results of a social provider's operations: connection changes, the login result,
 * search results with the field searched, loaded details or identities, and failure. Each callback
 * names the provider that produced it.
 */
package com.lanleto.social.auth;

import com.lanleto.social.SocialIdentityDetails;

public interface ProviderListener {
	void onConnected(SocialProvider provider);
	void onDisconnected(SocialProvider provider);
	void onLoginResult(SocialProvider provider, boolean success);
	void onSearchResults(SocialProvider provider, SocialIdentityDetails[] results, SearchField field);
	void onDetailsLoaded(SocialProvider provider, SocialIdentityDetails socialIdentity);
	void onFailed(SocialProvider provider);
	void onIdentitiesLoaded(SocialProvider provider, SocialIdentity[] socialIdentities);
}
