/*
 * Reads the reply as text and lets LinkedInParser.fetchDetails build one identity from it. If
 * reading the stream fails, fetchDetails is never called. Any exception is printed and swallowed,
 * leaving the identity null so the result reports failure.
 */
package com.lanleto.social.parsers.linkedin;

import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.parsers.LinkedInParser;
import com.lanleto.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

public class JsonIdentityParser implements ResponseParser<SocialIdentityDetails> {

	@Override
	public final NetworkResponse<SocialIdentityDetails> parse(InputStream responseStream) {
		JsonIdentityResult identityResult = new JsonIdentityResult(this);
		LinkedInParser linkedInParser = new LinkedInParser();
		try {
			identityResult.identity = linkedInParser.fetchDetails(BitmapUtils.readStreamToString(responseStream));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return identityResult;
	}
}
