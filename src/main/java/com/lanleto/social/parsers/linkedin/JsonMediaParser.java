/*
 * Reads the reply as text and stores what LinkedInParser.fetchIdentities returns as the media
 * array. Reading or parsing failures are printed and swallowed. Media then stays null, so the
 * result reports failure instead of throwing to the caller.
 */
package com.lanleto.social.parsers.linkedin;

import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.parsers.LinkedInParser;
import com.lanleto.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class JsonMediaParser implements ResponseParser<SocialIdentity[]> {
	@Override
	public final NetworkResponse<SocialIdentity[]> parse(InputStream responseStream) {
		JsonMediaResult mediaResult = new JsonMediaResult(this);
		LinkedInParser linkedInParser = new LinkedInParser();
		try {
			mediaResult.media = linkedInParser.fetchIdentities(BitmapUtils.readStreamToString(responseStream));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return mediaResult;
	}
}
