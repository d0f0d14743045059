/*
 * Carries the array from InstagramUsersParser. Success only checks that the array is non-null,
 * which that parser always ensures, so an empty or partly parsed list still reports success.
 */
package com.lanleto.social.parsers.instagram;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;

public final class InstagramUsersResult extends NetworkResponse<SocialIdentityDetails[]> {
	
	final InstagramUsersParser parser;
	SocialIdentityDetails[] users = null;
	@Override
	public final Object getData() { return users; }
	@Override
	public final void setData(Object u) {
            users= (SocialIdentityDetails[])u;
	}
	public InstagramUsersResult(InstagramUsersParser parentParser) {
            super();
            parser = parentParser;
	}
	@Override
	public final boolean isSuccess() {
            return users != null;
	}
}
