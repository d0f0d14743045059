/*
 * Carries the media array from InstagramMediaParser. Success only means the array is set, and that
 * parser always sets one, possibly empty, so even a failed parse counts as success.
 */
package com.lanleto.social.parsers.instagram;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.auth.SocialIdentity;

public final class InstagramMediaResult extends NetworkResponse<SocialIdentity[]> {
	
	final InstagramMediaParser parser;
	SocialIdentity[] media = null;
	@Override
	public final Object getData() { return media; }
	@Override
	public final void setData(Object m) {
            media = (SocialIdentity[])m;
	}
	public InstagramMediaResult(InstagramMediaParser parentParser) {
            super();
            parser = parentParser;
	}
	@Override
	public final boolean isSuccess() {
            return media != null;
	}
}
