/*
 * Parses a Twitter timeline, a JSON array of tweets, into one SocialIdentityDetails whose feed
 * holds one FullIdentity per tweet. Each entry reuses FullIdentity fields: email holds the raw
 * created_at text, birthday its parsed date, id the tweet text, location a photo thumbnail URL and
 * display name a link to the tweet. Profile fields come from the user object of the first tweet
 * that has one.
 */
package com.lanleto.social.parsers2;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.models.FullIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwitterTimelineParser implements
		ResponseParser<Object> {

	@Override
	public final NetworkResponse<Object> parse(InputStream is) {
		SocialIdentityDetails identityDetails = null;
		try {
			String jsonStr = BitmapUtils.readStreamToString(is);
			identityDetails = new SocialIdentityDetails(SocialNetworkEnum.TWITTER);
			JSONArray jsonArray = new JSONArray(jsonStr);
			FullIdentity[] identities = new FullIdentity[jsonArray.length()];
			boolean profileSet = false;
			// Any exception in the loop, such as a missing created_at or text, a date not matching
			// the pattern or an empty media array, nulls the whole result.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				identities[i] = new FullIdentity();
				identities[i].setEmail(json.getString("created_at"));
				// Matches the created_at form of day name, month, day, time, numeric zone offset
				// and year; the English locale keeps day and month names parseable whatever the
				// device locale.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
				identities[i].setBirthday(sdf.parse(identities[i].getEmail()));
				identities[i].setId(json.getString("text"));
				JSONObject json2 = json.optJSONObject("entities");
				
				if(json2 != null) {
					JSONArray mediaJsonArray = json2.optJSONArray("media");
					if(mediaJsonArray!= null) {
						JSONObject firstOfMedia = mediaJsonArray.getJSONObject(0);
						if(firstOfMedia != null) {
							String mediaLink = firstOfMedia.optString("media_url");
							String mediaType = firstOfMedia.optString("type");
							if(!TextUtils.isEmpty(mediaLink) && !TextUtils.isEmpty(mediaType)) {
								// Only a first media item of type photo yields a location, with
								// ':thumb' appended to its media_url.
								if(mediaType.equals("photo"))
									identities[i].setLocation(mediaLink + ":thumb");
							}
						}
					}
				}
				String tweetId = json.optString("id_str");
				json2 = json.optJSONObject("user");
				if (json2 != null) {
					String screenName = json2.optString("screen_name");
					if (!AppManager.isNullOrEmpty(tweetId)
							&& !AppManager.isNullOrEmpty(screenName)) {
						// The status link is built only when both the tweet id and the screen name
						// are non-empty.
						identities[i].setDisplayName(String.format("https://twitter.com/%s/status/%s", screenName, tweetId));
					}
					// profileSet limits profile extraction to the first user object, so later
					// tweets only add feed entries.
					if(!profileSet) {
						String name = json2.optString("name");
						String screen_name = json2.optString("screen_name");
						String profileImage = json2.optString("profile_image_url");
						if(!TextUtils.isEmpty(profileImage)) {
							profileImage = profileImage.replaceAll("_[^_\\.]+\\.", "_bigger.");
						}			
						boolean isDefaultProfileImage = json2
								.optBoolean("default_profile_image");
						String followersCount = json2.optString("followers_count");
						String followingCount = json2
								.optString("friends_count");
						identityDetails.setFullName(name);
						identityDetails.setId(screen_name);
						if (!isDefaultProfileImage)
							identityDetails.setPictureUrl(profileImage);
						identityDetails.putMetaData("followers_count", followersCount);
						identityDetails.putMetaData("friends_count", followingCount);
						profileSet = true;
					}
				}
			}
			identityDetails.setFeeds(identities);
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
			identityDetails = null;
		}
		final ParseResult rc = new ParseResult();
		rc.setData(identityDetails);
		return rc;
	}
	
}
