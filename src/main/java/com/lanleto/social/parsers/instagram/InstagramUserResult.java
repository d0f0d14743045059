/*
 * Holds the single identity from InstagramUserParser; it counts as successful only once that
 * parser or setData has stored a non-null user.
 */
package com.lanleto.social.parsers.instagram;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;

public final class InstagramUserResult extends NetworkResponse {
	
	final InstagramUserParser parser;
	SocialIdentityDetails user = null;

	@Override
	public final Object getData() { return user; }
	@Override
	public final void setData(Object u) {
            user = (SocialIdentityDetails)u;
	}
	public InstagramUserResult(InstagramUserParser parentParser) {
		parser = parentParser;
	}
	@Override
	public final boolean isSuccess() {
            return user != null;
	}
}
