/*
 * Holds the single identity from JsonIdentityParser; setData requires a SocialIdentityDetails or
 * null, and success means one is stored.
 */
package com.lanleto.social.parsers.linkedin;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;

public final class JsonIdentityResult extends NetworkResponse {
	
	final JsonIdentityParser parser;
	SocialIdentityDetails identity = null;

	@Override
	public final Object getData() { return identity; }
	@Override
	public final void setData(Object i) {
		identity = (SocialIdentityDetails)i;
	}
	public JsonIdentityResult(JsonIdentityParser parentParser) {
		parser = parentParser;
	}
	@Override
	public final boolean isSuccess() {
            return identity != null;
	}
}
