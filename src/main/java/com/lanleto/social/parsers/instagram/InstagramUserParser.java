/*
 * Reads an Instagram user reply and, when its top-level data object exists, fills a not-connected
 * INSTAGRAM identity with id, full name, picture URL and the username, which is stored as its URL.
 * The identity is handed to the result only after all fields are set. A missing data object or any
 * exception therefore leaves the user null and isSuccess false, and errors are logged, not thrown.
 */
package com.lanleto.social.parsers.instagram;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.io.InputStream;

import org.json.JSONObject;
import com.lanleto.util.BitmapUtils;

public class InstagramUserParser implements ResponseParser<SocialIdentityDetails> {

	@Override
	public final NetworkResponse<SocialIdentityDetails> parse(InputStream responseStream) {
		InstagramUserResult instagramResult = new InstagramUserResult(this);
		try {
			
			final JSONObject jSONObject = new JSONObject(BitmapUtils.readStreamToString(responseStream));
			final JSONObject data = jSONObject.optJSONObject("data");
			if(data!=null)
			{
				final SocialIdentityDetails identity = new SocialIdentityDetails();
				identity.setType(SocialNetworkEnum.INSTAGRAM);
				final String username = data.optString("username");
				final String pictureUrl = data.optString("profile_picture");
				final String id = data.optString("id");
				final String firstName = data.optString("full_name");
				identity.setConnected(false);
				identity.setId(id);
				identity.setUrl(username);
				identity.setFullName(firstName);
				identity.setPictureUrl(pictureUrl);
				instagramResult.user = identity;
			}
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
		}
		return instagramResult;
	}
}
