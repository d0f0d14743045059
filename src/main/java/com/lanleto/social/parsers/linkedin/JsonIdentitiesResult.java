/*
 * Holds the identity array from JsonIdentitiesParser, or one given to setData, whose argument must
 * be a SocialIdentityDetails array or null or the cast throws; success means the array is
 * non-null.
 */
package com.lanleto.social.parsers.linkedin;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;

public final class JsonIdentitiesResult extends NetworkResponse<SocialIdentityDetails[]> {
	
	final JsonIdentitiesParser parser;
	SocialIdentityDetails[] identities = null;

	@Override
	public final Object getData() { return identities; }
	@Override
	public final void setData(Object ids) {
            identities = (SocialIdentityDetails[])ids;
	}
	public JsonIdentitiesResult(JsonIdentitiesParser parentParser) {
		parser = parentParser;
	}
	@Override
	public final boolean isSuccess() {
            return identities != null;
	}
}
