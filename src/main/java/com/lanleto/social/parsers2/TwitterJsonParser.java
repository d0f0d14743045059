/*
 * Turns Twitter JSON into SocialIdentityDetails and PhotoSizes through static methods that the
 * stream parsers in this package call directly, and fetchDetails and fetchAllDetails delegate to
 * the same code. parseProfile reads one user object, parseProfiles reads an array of users with
 * extra fields, and parsePhotoSizes reads four named size variants. Missing string fields come
 * back from optString as empty strings rather than failing.
 */
package com.lanleto.social.parsers2;

import android.text.TextUtils;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialDataService;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterJsonParser implements
		SocialDataService<Object> {

	@Override
	public final SocialIdentity[] fetchIdentities(String jsonText) {
		return null;
	}

	@Override
	public final SocialIdentityDetails fetchDetails(String jsonText) throws JSONException {
		return parseProfile(jsonText);
	}
	
	
	@Override
	public final NetworkResponse<Object> parse(InputStream is) {
		return null;
	}
	
	@Override
	public final SocialIdentityDetails[] fetchAllDetails(String jsonText) throws JSONException {
		return parseProfiles(jsonText);
	}
	
	/**
	 * Throws JSONException if the text is not a JSON object; a missing default_profile_image reads
	 * as false, so the picture is kept.
	 */
	public static final SocialIdentityDetails parseProfile(String jsonText) throws JSONException{
		SocialIdentityDetails details = new SocialIdentityDetails(SocialNetworkEnum.TWITTER);
		JSONObject json2 = new JSONObject(jsonText);
		String name = json2.optString("name");
		String screen_name = json2.optString("screen_name");
		String profileImage = json2.optString("profile_image_url");
		
		if(!TextUtils.isEmpty(profileImage)) {
			// Rewrites an underscore suffix before a dot to the larger variant, e.g.
			// photo_normal.png becomes photo_bigger.png; a URL without such a segment is left
			// unchanged.
			profileImage = profileImage.replaceAll("_[^_\\.]+\\.", "_bigger.");
		}
		
		boolean isDefaultProfileImage = json2
				.optBoolean("default_profile_image");
		
		String followersCount = json2.optString("followers_count");
		String followingCount = json2
				.optString("friends_count");
		details.setFullName(name);
		details.setId(screen_name);
		// The picture URL stays unset while the user still has the default image.
		if (!isDefaultProfileImage)
			details.setPictureUrl(profileImage);
		details.putMetaData("followers_count", followersCount);
		details.putMetaData("friends_count", followingCount);
		return details;
	}
	
	/**
	 * Parses a JSON array of user objects; non-object entries are skipped, so the result can be
	 * shorter than the input, and an empty array yields an empty result.
	 */
	public static final SocialIdentityDetails[] parseProfiles(String jsonText)
			throws JSONException {
		
		List<SocialIdentityDetails> details = new ArrayList<SocialIdentityDetails>();
		
		JSONArray contacts = new JSONArray(jsonText);

		int count = contacts.length();

		if (count > 0) {

			JSONObject oneUser;

			for (int i = 0; i < count; i++) {
				
				oneUser = contacts.optJSONObject(i);
				if (oneUser != null) {
					SocialIdentityDetails oneDetail = new SocialIdentityDetails();
					String name = oneUser.optString("name");
					String username = oneUser.optString("screen_name");
					String twitterId = username;
					String profileImage = oneUser
							.optString("profile_image_url");
					if (TextUtils.isEmpty(twitterId))
						twitterId = name;
					if(!TextUtils.isEmpty(profileImage)) {
						profileImage = profileImage.replaceAll("_[^_\\.]+\\.", "_bigger.");
					}			
					String followersCount = oneUser
							.optString("followers_count");
					String friendsCount = oneUser.optString("friends_count");
					boolean isFriend = oneUser.optBoolean("following");

					// Only users carrying a status object get a lasttweet extra.
					JSONObject statusJson = oneUser.optJSONObject("status");
					if (statusJson != null) {
						String lastTweet = statusJson.optString("text");
						oneDetail.putExtra("lasttweet", lastTweet);
					}

					// Copies three fields into extras under other keys: name stays name,
					// description becomes summary and screen_name becomes username.
					String[] attrs = new String[] { "name", "description",
							"screen_name" };
					for (String attr : attrs) {
						String value = oneUser.optString(attr);
						String newKey = null;
						if (!TextUtils.isEmpty(attr))
							if (attr.equals("name"))
								newKey = "name";
							else if (attr.equals("description"))
								newKey = "summary";
							else if (attr.equals("screen_name"))
								newKey = "username";
						oneDetail.putExtra(newKey, value);
					}
					oneDetail.setFullName(name);
					oneDetail.setId(username);
					// Unlike parseProfile, the picture is set even for default images.
					oneDetail.setPictureUrl(profileImage);
					oneDetail.putMetaData("followers_count", followersCount);
					oneDetail.putMetaData("friends_count", friendsCount);
					// The following flag marks the user as connected; when absent it reads as
					// false.
					oneDetail.setConnected(isFriend);
					oneDetail.setType(SocialNetworkEnum.TWITTER);
					
					details.add(oneDetail);
				}
			}
		}
		
		return details.toArray(new SocialIdentityDetails[details.size()]);
	}
	
	/**
	 * Never returns null: a parse error or a missing size key is printed and stops the loop,
	 * keeping only the sizes read before it.
	 */
	public static PhotoSizes parsePhotoSizes(String jsonStr) {
		PhotoSizes photoSizes = new PhotoSizes();
		try {
			JSONObject response = new JSONObject(jsonStr);
			JSONObject sizes = response.getJSONObject("sizes");
			String[] keys = new String[] { "web", "mobile", "mobile_retina", "web_retina" };
			for(int i=0; i<keys.length; i++) {
				JSONObject key = sizes.getJSONObject(keys[i]);
				int w = key.optInt("w");
				int h = key.optInt("h");
				String url = key.optString("url");
				PhotoSize photoSize = new PhotoSize(url, w, h);
				photoSizes.sizes.put(keys[i], photoSize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photoSizes;
	}
}
