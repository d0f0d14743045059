/*
 * Turns an Instagram media listing into an array of identity objects, one per element of the
 * top-level data array, using identity fields as slots. The low-resolution image URL goes to
 * location, caption text to id, the creation time to birthday and the link to display name.
 * Missing fields are skipped or left as empty strings. Any failure is logged, and the entries
 * built before it are kept.
 */
package com.lanleto.social.parsers.instagram;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.models.EmailIdentity;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramMediaParser implements ResponseParser<SocialIdentity[]> {
	@Override
	public final NetworkResponse<SocialIdentity[]> parse(InputStream responseStream) {
		ArrayList<SocialIdentity> allIdentities = new ArrayList<SocialIdentity>();
		try {
			final JSONObject jSONObject = new JSONObject(BitmapUtils.readStreamToString(responseStream));
			final JSONArray jSONArray = jSONObject.optJSONArray("data");
			if(jSONArray!=null)
			{
				for (int i = 0; i < jSONArray.length(); i++)
				{
					final JSONObject data = jSONArray.getJSONObject(i);
					final EmailIdentity identity = new EmailIdentity();
					final JSONObject imagesObject = data.optJSONObject("images");
					if (imagesObject!=null)
					{
						final JSONObject lowresObject = imagesObject.optJSONObject("low_resolution");
						if(lowresObject!=null)
							identity.setLocation(lowresObject.optString("url"));
					}
					final JSONObject captionObject = data.optJSONObject("caption");
					if(captionObject!=null)
						identity.setId(captionObject.optString("text"));
					final String createdTime = data.optString("created_time");
					// created_time is given in seconds
					if(TextUtils.isEmpty(createdTime)==false && TextUtils.isDigitsOnly(createdTime))
						identity.setBirthday(new Date(Long.parseLong(createdTime)*1000));
					identity.setDisplayName(data.optString("link"));
					allIdentities.add(identity);
				}
			}
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
		}
		InstagramMediaResult mediaResult = new InstagramMediaResult(this);
		mediaResult.media = allIdentities.toArray(new SocialIdentity[allIdentities.size()]);
		return mediaResult;
	}
}
