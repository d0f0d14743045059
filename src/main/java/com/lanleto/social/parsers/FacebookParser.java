/*
 * Turns Graph API JSON text into app models: a profile becomes FacebookSocialIdentityDetails, a
 * friend list becomes an array of them, a feed becomes UserProfile posts, and a list of status
 * items becomes a relationship record. Each JSON entry point first looks for an "error" object and
 * passes it to checkError, which maps known type and code pairs to SocialAuthenticationException
 * or SocialPersonNotFoundException and otherwise throws a plain Exception. Profile and friend
 * parsing share extractField, which flattens nested JSON values to a single name. parse() reads a
 * stream into a string, reuses parsePosts and wraps the resulting array in a FacebookPostsResult.
 */
package com.lanleto.social.parsers;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialAuthenticationException;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialPersonNotFoundException;
import com.lanleto.social.auth.SocialDataService;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.FacebookIdentityRecord;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.UserProfile;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookParser implements SocialDataService<UserProfile[]> {
    /**
     * Gates parse(): posts are read from the stream only when this holds 18001.
     */
    private int responseCode = 0;

    @Override
    public final SocialIdentity[] fetchIdentities(String json) throws Exception {
        // Feed JSON is parsed as posts, so the returned identities are UserProfile objects; any
        // exception from parsePosts, including one raised for an error payload, reaches the
        // caller.
        return parsePosts(json);
    }

    @Override
    public final SocialIdentityDetails fetchDetails(String json) throws Exception {
        FacebookSocialIdentityDetails details = new FacebookSocialIdentityDetails();
        JSONObject jsonObject = new JSONObject(json);
        // An error payload never yields details, because checkError throws on every path.
        if (!jsonObject.has("error")) {
            String fullName = jsonObject.optString("name");
            String id = jsonObject.optString("id");
            String imageUrl = jsonObject.optString("picture");
            String birthday = jsonObject.optString("birthday");
            String modifiedName = jsonObject.optString("email");

            // A non-empty id replaces whatever "picture" held with the id-based picture URL, so
            // the JSON field is used only when id is missing.
            if (!AppManager.isNullOrEmpty(id))
                imageUrl = "https://graph.facebook.com/".concat(id).concat("/picture");

            if (!AppManager.isNullOrEmpty(birthday)) {
                details.putMetaData("birthday", birthday);
                // Expects month/day or month/day/year: "7/4" gives month index 6, day 4 in the
                // current year, and "7/4/Y" uses year Y; a non-numeric part throws
                // NumberFormatException out of fetchDetails.
                String s_bday[] = birthday.split("/");
                Date d_bday = null;
                if (s_bday != null && s_bday.length > 1) {
                    GregorianCalendar cal = null;
                    int mth = -1, day = -1, year = -1;
                    // Calendar months are zero-based, hence the minus one.
                    mth = Integer.parseInt(s_bday[0]) - 1;
                    day = Integer.parseInt(s_bday[1]);
                    if (s_bday.length > 2) {
                        year = Integer.parseInt(s_bday[2]);
                    }
                    // A month part of 0 (index -1) or a day of -1 skips the calendar, so no date
                    // is set.
                    if (mth != -1 && day != -1) {
                        if (year == -1)
                            year = Calendar.getInstance().get(Calendar.YEAR);
                        cal = new GregorianCalendar(year, mth, day);
                    }
                    if (cal != null) {
                        d_bday = cal.getTime();
                    }
                }
                // a year-only birthday leaves the date unset
                if (d_bday != null) {
                    details.setDate(d_bday);
                }
            }

            // Keys missing from the JSON give "" from optString and are skipped; each non-empty
            // value is flattened by extractField before being stored as an extra.
            for (String infoKey : new String[]{"name", "gender", "address", "hometown", "location", "work",
                    "website", "education", "about"}) {
                String infoValue = jsonObject.optString(infoKey);
                if (!TextUtils.isEmpty(infoValue)) {
                    infoValue = extractField(infoKey, infoValue);
                    details.putExtra(infoKey, infoValue);
                }
            }

            details.setFullName(fullName);
            details.setId(id);
            details.setPictureUrl(imageUrl);
            // The "email" value is stored as the nickname.
            details.setNickname(modifiedName);
            details.setType(SocialNetworkEnum.FACEBOOK);
        } else {
            checkError(jsonObject.optJSONObject("error"));
        }

        return details;
    }

    @Override
    public final NetworkResponse<UserProfile[]> parse(InputStream inputStream) {
        UserProfile[] items = null;
        FacebookPostsResult response = new FacebookPostsResult(this);
        try {
            // Posts are parsed only when responseCode is 18001. Otherwise, and on any parse
            // failure (which is logged), the response carries null items, so isSuccess() is false.
            if (responseCode == 18001) {

                // The whole stream is read into memory before JSON parsing starts.
                String result = BitmapUtils.readStreamToString(inputStream);

                items = (UserProfile[]) parsePosts(result);
            }
        } catch (JSONException e) {
            ServiceLocator.getLogger().logException(e);
        } catch (Exception e) {
            ServiceLocator.getLogger().logException(e);
        }
        response.setItems(items);
        return response;
    }

    /**
     * Builds one UserProfile per element of "data", using UserProfile setters as post fields: text
     * in userId, description in phone, update time in email and as a Date in birthday, like count
     * in trustLevel, icon in nickname, picture in location, comment count in privacyLevel and the
     * post link in name.
     */
    private static SocialIdentity[] parsePosts(String result) throws Exception {
        ArrayList<UserProfile> counters = new ArrayList<UserProfile>();
        // A literal "false" body is not a JSON object, so it is checked before parsing and
        // reported as a missing person.
        if (result.equals("false")) {
            throw new SocialPersonNotFoundException("response is false");
        }
        JSONObject jsonResponse = new JSONObject(result);
        if (jsonResponse.has("error")) {
            checkError(jsonResponse.optJSONObject("error"));
        } else {
            // find the posts from data key
            JSONArray posts = jsonResponse.getJSONArray("data");

            for (int i = 0; i < posts.length(); i++) {
                UserProfile post = new UserProfile();

                JSONObject jsonPost = posts.getJSONObject(i);
                String id = jsonPost.optString("id");

                post.setUserId(jsonPost.optString("message"));
                post.setPhone(jsonPost.optString("description"));

                String story = jsonPost.optString("story");
                // Post text falls back in order: message first, then story, then name.
                if (AppManager.isNullOrEmpty(post.getUserId()) && (!AppManager.isNullOrEmpty(story))) {
                    post.setUserId(story);
                }

                if (AppManager.isNullOrEmpty(post.getUserId())) {
                    String name = jsonPost.optString("name");
                    if (!AppManager.isNullOrEmpty(name)) {
                        post.setUserId(name);
                    }
                }

                post.setEmail(jsonPost.optString("updated_time"));
                // The pattern's Z expects a numeric offset such as +0000; an empty or differently
                // formatted updated_time throws ParseException, which aborts the whole list rather
                // than skipping the post.
                post.setBirthday(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(post.getEmail()));

                JSONObject likesObject = jsonPost.optJSONObject("likes");
                if (likesObject != null) {
                    // optInt yields 0 when "count" is missing.
                    post.setTrustLevel(likesObject.optInt("count"));
                }
                post.setNickname(jsonPost.optString("icon"));
                post.setLocation(jsonPost.optString("picture"));

                JSONObject commentsObject = jsonPost.optJSONObject("comments");
                if (commentsObject != null) {
                    post.setPrivacyLevel(commentsObject.optInt("count"));
                }

                JSONArray actions = jsonPost.optJSONArray("actions");
                if (actions != null) {
                    // Only the first action's link is used.
                    JSONObject action = actions.optJSONObject(0);
                    if (action != null) {
                        String link = action.optString("link");
                        if (!AppManager.isNullOrEmpty(link)) {
                            post.setName(link);
                        }
                    }
                }

                if (AppManager.isNullOrEmpty(post.getName()) && (!AppManager.isNullOrEmpty(id))) {
                    // recreate the url
                    String[] split = id.split("_");
                    if (split != null && split.length == 2) {
                        post.setName(String.format("https://facebook.com/%s/posts/%s", split[0], split[1]));
                    }
                }

                // Only posts whose getId() is non-empty are returned.
                if (!AppManager.isNullOrEmpty(post.getId()))
                    counters.add(post);
            }

        }

        // No qualifying posts give a zero-length array, not null.
        return counters.toArray(new UserProfile[counters.size()]);
    }

    @Override
    public final SocialIdentityDetails[] fetchAllDetails(String response) throws Exception {
        ArrayList<SocialIdentityDetails> counters = new ArrayList<SocialIdentityDetails>();
        FacebookSocialIdentityDetails details = null;
        JSONObject responseObj = new JSONObject(response);

        if (responseObj.has("error")) {
            checkError(responseObj.optJSONObject("error"));
        } else {
            JSONArray jArr = responseObj.optJSONArray("data");
            if (jArr != null && jArr.length() > 0) {
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject friend = jArr.optJSONObject(i);

                    if (friend != null) {
                        details = new FacebookSocialIdentityDetails();
                        details.setType(SocialNetworkEnum.FACEBOOK);
                        String name = friend.optString("name"),
                                id = friend.optString("id"),
                                imageUrl = friend.optString("picture");

                        if (!AppManager.isNullOrEmpty(id)) {
                            // Friend pictures request a 320 by 320 size, unlike the plain URL
                            // built in fetchDetails.
                            imageUrl = "https://graph.facebook.com/" + id + "/picture?width=320&height=320";
                        }

                        for (String infoKey : new String[]{"name", "gender", "address", "hometown", "location",
                                "work", "website", "education", "about"}) {
                            String infoValue = friend.optString(infoKey);
                            if (!TextUtils.isEmpty(infoValue)) {
                                infoValue = extractField(infoKey, infoValue);
                                details.putExtra(infoKey, infoValue);
                            }
                        }

                        details.setFullName(name);
                        details.setId(id);
                        details.setPictureUrl(imageUrl);
                        counters.add(details);
                    }
                }
            }
        }

        return counters.toArray(new SocialIdentityDetails[counters.size()]);
    }

    /**
     * Returns the raw value unchanged for any other key, or when the nested JSON cannot be read;
     * for example, work '[{"employer":{"name":"X"}}]' becomes "X".
     */
    private static String extractField(String infoKey, String infoValue) {
        if (infoKey.equals("hometown") || infoKey.equals("location")) {
            String hometown = null;
            try {
                // Hometown and location arrive as a JSON object whose "name" is kept; text that is
                // not an object, or an object without a name, leaves the raw string.
                JSONObject h = new JSONObject(infoValue);
                hometown = h.optString("name");
            } catch (Exception exc) {
            }

            if (!TextUtils.isEmpty(hometown)) {
                infoValue = hometown;
            }
        } else if (infoKey.equals("work")) {
            try {

                // Only the first array entry is read; a missing employer or name throws inside the
                // try and the raw text is kept.
                JSONArray arr = new JSONArray(infoValue);
                JSONObject j = arr.getJSONObject(0);
                j = j.getJSONObject("employer");
                infoValue = j.getString("name");
            } catch (Exception e) {
            }
        } else if (infoKey.equals("education")) {
            try {
                // Same shape as work, with "school" in place of "employer".
                JSONArray arr = new JSONArray(infoValue);
                JSONObject j = arr.getJSONObject(0);
                j = j.getJSONObject("school");
                infoValue = j.getString("name");
            } catch (Exception e) {
            }
        }
        return infoValue;
    }

    /**
     * Never returns normally: code 190 with type OAuthException means an authentication failure,
     * while OAuthException 803 and GraphMethodException 100 mean the person was not found; the
     * message is attached when present.
     */
    private static void checkError(JSONObject errObj) throws Exception {
        // check error object
        if (errObj != null) {
            String type = errObj.optString("type"),
                    msg = errObj.optString("message");
            int code = errObj.optInt("code");

            if (!AppManager.isNullOrEmpty(type) && type.equals("OAuthException") && code == 190) {
                if (AppManager.isNullOrEmpty(msg)) {
                    throw new SocialAuthenticationException();
                } else {
                    throw new SocialAuthenticationException(msg);
                }
            } else if (!AppManager.isNullOrEmpty(type) && type.equals("OAuthException") && code == 803) {
                if (AppManager.isNullOrEmpty(msg)) {
                    throw new SocialPersonNotFoundException();
                } else {
                    throw new SocialPersonNotFoundException(msg);
                }
            } else if (!AppManager.isNullOrEmpty(type) && type.equals("GraphMethodException") && code == 100) {
                if (AppManager.isNullOrEmpty(msg)) {
                    throw new SocialPersonNotFoundException();
                } else {
                    throw new SocialPersonNotFoundException(msg);
                }
            }
        }

        // Any other type or code pair falls through to this generic exception.
        throw new Exception("Error detected in response" + errObj.toString());
    }

    /**
     * Scans "data" for the first item whose description contains a known relationship phrase and
     * returns a record labelled with that description and dated from its updated_time; null is
     * returned whenever the record's date is still unset.
     */
    public static FacebookIdentityRecord parseRelationshipStatus(String result) {
        FacebookSocialIdentityDetails details = new FacebookSocialIdentityDetails();

        String[] relaTypes = {"Single", "Engaged", "Married", "It's complicated", "In an open relationship", "Widowed", "Separated", "Divorced", "In a civil union", "In a domestic partnership", "in a relationship"};

        // build type ordinals
        FacebookIdentityRecord subitem = details.buildTypeOrdinals();

        try {
            JSONObject resultObj = new JSONObject(result);
            JSONArray jArray = resultObj.optJSONArray("data");

            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.optJSONObject(i);
                    if (jObject != null) {
                        String description = jObject.optString("description");

                        // check if relationship status matches
                        boolean found = false;
                        if (!TextUtils.isEmpty(description)) {
                            for (String ty : relaTypes) {
                                // Both sides are lowercased with Locale.ENGLISH so matching does
                                // not depend on the device locale; the array order decides which
                                // phrase is tested first.
                                if (description.toLowerCase(Locale.ENGLISH).contains(ty.toLowerCase(Locale.ENGLISH))) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found) {
                            // get description
                            subitem.setLabel(description);
                            long timestamp = jObject.optLong("updated_time");
                            // updated_time is in seconds: 1,500,000,000 becomes 1,500,000,000,000
                            // ms; a missing value gives 0, so the date is the epoch and the record
                            // is still returned.
                            timestamp = 1000 * timestamp;
                            Date date = new Date(timestamp);
                            subitem.setDate(date);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed; the date check below then decides the result.
            e.printStackTrace();
        }

        // this is valid if we have the date
        subitem = (subitem.getDate() != null ? subitem : null);

        return subitem;
    }
}
