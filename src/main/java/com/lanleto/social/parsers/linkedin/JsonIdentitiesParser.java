/*
 * Reads the whole reply as text and hands it to LinkedInParser's fetchAllDetails through the
 * SocialDataService interface, storing what it returns as the identities. Any exception is printed
 * rather than thrown and leaves identities null, which makes isSuccess false. A null returned by
 * fetchAllDetails has the same effect.
 */
package com.lanleto.social.parsers.linkedin;

import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialAuthenticationException;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialDataService;
import com.lanleto.social.parsers.LinkedInParser;
import com.lanleto.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class JsonIdentitiesParser implements ResponseParser<SocialIdentityDetails[]> {

	@Override
	public final NetworkResponse<SocialIdentityDetails[]> parse(InputStream responseStream) {
		JsonIdentitiesResult identitiesResult = new JsonIdentitiesResult(this);
		SocialDataService<Object> linkedInParser = new LinkedInParser();
		try {
			identitiesResult.identities = linkedInParser.fetchAllDetails(BitmapUtils.readStreamToString(responseStream));
		} catch (SocialAuthenticationException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return identitiesResult;
	}
}
