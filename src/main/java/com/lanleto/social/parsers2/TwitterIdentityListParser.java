package com.lanleto.social.parsers2;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;

/**
 * Parses the JSON array of a users/search response into one SocialIdentityDetails per user.
 */
public class TwitterIdentityListParser implements
		ResponseParser<SocialIdentityDetails[]> {

	@Override
	public final NetworkResponse<SocialIdentityDetails[]> parse(InputStream is) {
		SocialIdentityDetails[] identities = null;
		try {
			identities = TwitterJsonParser.parseProfiles(BitmapUtils.readStreamToString(is));
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
		}
		// Null is stored when parsing failed, so the request counts as failed.
		final IdentityDetailsArrayResult rc = new IdentityDetailsArrayResult(this);
		rc.setData(identities);
		return rc;
	}

}
