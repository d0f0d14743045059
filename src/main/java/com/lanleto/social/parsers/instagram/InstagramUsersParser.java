/*
 * Turns an Instagram user list into an identity array, one not-connected INSTAGRAM identity per
 * element of the data array. Each gets id, full name and picture URL, with username, bio and
 * website stored as extras under those same names. An absent data array gives an empty array. An
 * exception is logged and keeps the identities built before it, so the result array is never null.
 */
package com.lanleto.social.parsers.instagram;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramUsersParser implements ResponseParser<SocialIdentityDetails[]> {

	@Override
	public final NetworkResponse<SocialIdentityDetails[]> parse(InputStream responseStream) {
		InstagramUsersResult instagramResult = new InstagramUsersResult(this);
		ArrayList<SocialIdentityDetails> allIdentities = new ArrayList<SocialIdentityDetails>();
		try {
			final JSONObject jSONObject = new JSONObject(BitmapUtils.readStreamToString(responseStream));
			final JSONArray jSONArray = jSONObject.optJSONArray("data");
			if(jSONArray!=null)
			{
				for (int i = 0; i < jSONArray.length(); i++)
				{
					final JSONObject data = jSONArray.getJSONObject(i);
					if(data!=null)
					{
						final SocialIdentityDetails identity = new SocialIdentityDetails();
						identity.setType(SocialNetworkEnum.INSTAGRAM);
						final String firstName = data.optString("full_name");
						final String pictureUrl = data.optString("profile_picture");
						final String id = data.optString("id");
						// Each key maps to an identical type name, so typeName equals key for all
						// three. A key added here without a matching branch below would be stored
						// under a null name.
						final String[] extendedArray = new String[] {"username","bio","website"};
						for(String key : extendedArray)
						{
							// optString gives an empty string for a missing key, so every identity
							// gets all three extras.
							final String value = data.optString(key);
							String typeName = null;
							if(TextUtils.isEmpty(key)==false)
							{
								if(key.equals("username"))
									typeName = "username";
								else if(key.equals("bio"))
									typeName = "bio";
								else if(key.equals("website"))
									typeName = "website";
							}
							identity.putExtra(typeName, value);
						}
						identity.setConnected(false);
						identity.setId(id);
						identity.setFullName(firstName);
						identity.setPictureUrl(pictureUrl);
						allIdentities.add(identity);
					}
				}
			}
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
		}
		instagramResult.users = allIdentities.toArray(new SocialIdentityDetails[allIdentities.size()]);
		return instagramResult;
	}
}
