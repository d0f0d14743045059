/*
 * Declares lookups of social accounts by free query or by one search field, reporting to a
 * listener.
 */
package com.lanleto.social.auth;

import com.lanleto.social.SocialContact;

public interface AccountLookup {
	int lookupByQuery(String query, ProviderListener listener);
	int lookupByField(String target, ProviderListener listener, SearchField field);
	void setCallback(SocialContact callback);
}
