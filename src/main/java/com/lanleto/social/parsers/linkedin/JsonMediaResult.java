/*
 * Holds the media array from JsonMediaParser; setData needs a SocialIdentity array or null, and
 * success requires a non-null array, which an empty array also satisfies.
 */
package com.lanleto.social.parsers.linkedin;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.auth.SocialIdentity;

public final class JsonMediaResult extends NetworkResponse<SocialIdentity[]> {
	
	final JsonMediaParser parser;
	SocialIdentity[] media = null;

	@Override
	public final Object getData() { return media; }
	@Override
	public final void setData(Object m) {
            media = (SocialIdentity[])m;
	}
	public JsonMediaResult(JsonMediaParser parentParser) {
		parser = parentParser;
	}
	@Override
	public final boolean isSuccess() {
            return media != null;
	}
}
