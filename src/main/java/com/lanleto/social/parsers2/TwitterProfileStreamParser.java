/*
 * Reads a response stream to text, parses it as one Twitter profile through parseProfile and wraps
 * the details in a ParseResult.
 */
package com.lanleto.social.parsers2;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;

public class TwitterProfileStreamParser implements
		ResponseParser<Object> {

	@Override
	public final NetworkResponse<Object> parse(InputStream is) {
		// Any read or JSON failure is logged and leaves the details null, so isSuccess reports
		// false.
		SocialIdentityDetails identityDetails = null;
		try {
			identityDetails = TwitterJsonParser.parseProfile(BitmapUtils.readStreamToString(is));
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
		}
		final ParseResult rc = new ParseResult();
		rc.setData(identityDetails);
		return rc;
	}

}
