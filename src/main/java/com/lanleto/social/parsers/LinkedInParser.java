/*
 * Converts LinkedIn JSON into identity models: a network-update stream becomes LocationIdentity
 * activity items, a single profile becomes LinkedInSocialIdentityDetails, and a people search
 * becomes an array of such details. fetchIdentities dispatches each update by its updateType code
 * to a helper that builds a one-line description with a date and links. fetchDetails and
 * fetchAllDetails both go through buildProfile, which fills names, pictures, extras, metadata and
 * the current-position record. The search parser logs JSON errors and returns what it built, while
 * fetchIdentities and fetchDetails let them propagate.
 */
package com.lanleto.social.parsers;

import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialDataService;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.LinkedInIdentityRecord;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.models.LocationIdentity;
import com.lanleto.util.AppManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkedInParser implements SocialDataService<Object> {
    /**
     * Stamped on every profile that buildProfile creates.
     */
    SocialNetworkEnum network = SocialNetworkEnum.LINKEDIN;

    @Override
    public final SocialIdentity[] fetchIdentities(String response) throws JSONException {
        ArrayList<SocialIdentity> counters = new ArrayList<SocialIdentity>();

        JSONObject jsonObject = new JSONObject(response);
        // A missing or empty "values" array gives a zero-length result.
        JSONArray jsonArray = jsonObject.optJSONArray("values");
        if (jsonArray != null && jsonArray.length() > 0) {
            // traverse
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject conn = (JSONObject) jsonArray.get(i);
                // The timestamp is a millisecond count passed straight to Long.parseLong and new
                // Date, with no scaling.
                String timestamp = conn.optString("timestamp");
                if (conn != null) {
                    JSONObject updateContent = conn.optJSONObject("updateContent");
                    String updateType = conn.optString("updateType");
                    // Updates without content or type are skipped; an unrecognised type leaves
                    // counter null, so it is dropped below.
                    if (updateContent != null && (!AppManager.isNullOrEmpty(updateType))) {
                        LocationIdentity counter = null;
                        // connection is of a certain type
                        if (updateType.equals("CONN")) {
                            counter = parseConnectionUpdate(updateContent, timestamp);
                        } else if (updateType.equals("PREC")) {
                            counter = parseRecommendationUpdate(updateContent, timestamp);
                        } else if (updateType.equals("STAT")) {
                            // person
                            JSONObject person = updateContent.optJSONObject("person");
                            if (person != null) {
                                // A status update stores its text in id, the profile URL in
                                // displayName and the picture in location; an empty timestamp
                                // makes Long.parseLong throw NumberFormatException.
                                String currentStatus = person.optString("currentStatus"), publicProfileUrl = null;
                                JSONObject siteStandardProfileRequest = person.optJSONObject("siteStandardProfileRequest");
                                if (siteStandardProfileRequest != null) {
                                    publicProfileUrl = siteStandardProfileRequest.optString("url");
                                }
                                if (!AppManager.isNullOrEmpty(currentStatus)) {
                                    counter = new LocationIdentity();
                                    counter.setId(currentStatus);
                                    counter.setDisplayName(publicProfileUrl);
                                    Date dTimeStamp = new Date(Long.parseLong(timestamp));
                                    counter.setBirthday(dTimeStamp);
                                    counter.setLocation(person.optString("pictureUrl"));
                                    counter.setBirthday(dTimeStamp);
                                }
                            }
                        } else if (updateType.equals("PROF")) {
                            counter = parsePositionUpdate(updateContent, timestamp);
                        }

                        if (counter != null)
                            counters.add(counter);
                    }
                }
            }
        }
        return counters.toArray(new LocationIdentity[counters.size()]);
    }

    @Override
    public final SocialIdentityDetails fetchDetails(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);

        return buildProfile(jsonObject);
    }

    private SocialIdentityDetails buildProfile(JSONObject jsonObject) {
        LinkedInSocialIdentityDetails details = new LinkedInSocialIdentityDetails();

        details.setType(network);

        // optString returns "" for missing keys, so none of these strings is null.
        String id = jsonObject.optString("id"),
                firstName = jsonObject.optString("firstName"),
                lastName = jsonObject.optString("lastName"),
                imageUrl = jsonObject.optString("pictureUrl"),
                headline = jsonObject.optString("headline"),
                distance = jsonObject.optString("distance"),
                birthday = jsonObject.optString("date-of-birth"),
                twitter = jsonObject.optString("twitter-accounts"),
                summary = jsonObject.optString("summary");

        // location details
        JSONObject locationDict = jsonObject.optJSONObject("location");
        if (locationDict != null) {
            String location = locationDict.optString("name");
            details.putExtra("location", location);
        }

        details.putExtra("headline", headline);
        details.putExtra("birthday", birthday);
        if (!TextUtils.isEmpty(summary)) {
            // Summaries of 160 characters or more keep 159 characters plus "...", so 160 becomes
            // 162 and 200 also becomes 162; 159 or fewer stay unchanged.
            if (summary.length() >= 160) {
                summary = summary.substring(0, 159).concat("...");
            }

        }
        details.putExtra("summary", summary);

        String profileUrl = jsonObject.optString("publicProfileUrl");
        details.setLink(profileUrl);

        // if there's a set of extended pictures,
        // use the first for this profile picture
        JSONObject extPictures = jsonObject.optJSONObject("pictureUrls");
        if (extPictures != null) {
            JSONArray pictureArr = extPictures.optJSONArray("values");
            if (pictureArr != null) {
                // The first entry of pictureUrls.values, when non-empty, overrides pictureUrl.
                String extendedProfile = pictureArr.optString(0);
                if (!TextUtils.isEmpty(extendedProfile)) {
                    imageUrl = extendedProfile;
                }
            }
        }

        details.setId(id);
        // Missing parts become empty strings, so a profile with only a first name "A" gets "A "
        // with a trailing space.
        details.setFullName(String.format("%s %s", firstName, lastName));
        details.setPictureUrl(imageUrl);

        details.putMetaData("headline", headline);
        details.putMetaData("distance", distance);
        details.putMetaData("date-of-birth", birthday);
        details.putMetaData("twitter-accounts", twitter);

        details.putMetaData("publicProfileUrl", profileUrl);

        if (!TextUtils.isEmpty(distance)) {
            // Only all-digit distances set the priority; a digit string beyond int range makes
            // Integer.valueOf throw NumberFormatException.
            if (TextUtils.isDigitsOnly(distance))
                details.setPriority(Integer.valueOf(distance));
        }

        if (!TextUtils.isEmpty(headline)) {
            details.setTitle(headline);
        }

        // current position
        JSONObject positions = jsonObject.optJSONObject("positions");
        if (positions != null) {
            JSONArray posVals = positions.optJSONArray("values");
            if (posVals != null) {
                // Every position flagged isCurrent gets its own record and its own setRecord call,
                // in array order.
                for (int i = 0; i < posVals.length(); i++) {
                    JSONObject currentPosition = posVals.optJSONObject(i);
                    if (currentPosition != null) {
                        boolean isCurrent = currentPosition.optBoolean("isCurrent");
                        if (isCurrent) {
                            String companyName = null;
                            LinkedInIdentityRecord record = details.createRecord();
                            JSONObject company = currentPosition.optJSONObject("company");
                            if (company != null) {
                                companyName = company.optString("name");
                                details.putExtra("current_company", companyName);
                                record.setLabel(companyName);
                            }
                            String title = currentPosition.optString("title");
                            record.setSummary(title); // for example, "Sales Manager"
                            details.putExtra("current_title", title);

                            // interpret start date
                            JSONObject startDate = currentPosition.optJSONObject("startDate");
                            if (startDate != null) {
                                int month = startDate.optInt("month"), year = startDate.optInt("year");
                                if (year != 0 && month != 0) {
                                    // The start date is rebuilt as month/1/year and parsed back:
                                    // month 3 in year Y gives "3/1/Y" and then
                                    // GregorianCalendar(Y, 2, 1), the first of March.
                                    String format = String.format(Locale.ENGLISH, "%d/%d/%d", month, 1, year);
                                    String s_bday[] = format.split("/");
                                    Date d_bday = null;
                                    if (s_bday != null && s_bday.length > 1) {
                                        GregorianCalendar cal = null;
                                        int mth = -1, day = -1;
                                        mth = Integer.parseInt(s_bday[0]) - 1;
                                        day = Integer.parseInt(s_bday[1]);
                                        if (s_bday.length > 2) {
                                            year = Integer.parseInt(s_bday[2]);
                                        }
                                        // The string always has three parts here, so year comes
                                        // from the string and the current-year fallback is not
                                        // reached.
                                        if (mth != -1 && day != -1) {
                                            if (year == -1)
                                                year = Calendar.getInstance().get(Calendar.YEAR);
                                            cal = new GregorianCalendar(year, mth, day);
                                        }
                                        d_bday = cal.getTime();
                                        record.setDate(d_bday);
                                        // log date
                                        ServiceLocator.getLogger().logDebug(this, "position start date - " + d_bday.toGMTString());
                                    }
                                }
                            }

                            details.setRecord(record);
                        }
                    }
                }
            }
        }

        // Only a distance of exactly "1" marks the profile connected; other values leave the flag
        // as created.
        if (!AppManager.isNullOrEmpty(distance) && distance.equals("1")) {
            // set connected if found
            details.setConnected(true);
        }

        return details;
    }

    /**
     * Parses the people search results.
     */
    @Override
    public final SocialIdentityDetails[] fetchAllDetails(String response) {
        // Reads people.values; a JSONException, including one from an element that is not an
        // object, is logged and stops the loop, and profiles added before it are still returned.
        ArrayList<SocialIdentityDetails> counters = new ArrayList<SocialIdentityDetails>();
        try {
            JSONObject res = new JSONObject(response);
            JSONObject data = res.optJSONObject("people");
            if (data != null) {
                JSONArray jArr = data.optJSONArray("values");
                if (jArr != null) {
                    for (int i = 0; i < jArr.length(); i++) {
                        SocialIdentityDetails friend = buildProfile(jArr.getJSONObject(i));
                        // Profiles whose id is "private" are left out; a missing id is "" and is
                        // kept.
                        if (!friend.getId().equals("private")) {
                            counters.add(friend);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ServiceLocator.getLogger().logException(e);
        }

        ServiceLocator.getLogger().logDebug(this, String.format("parseSearchResults retuning %d possible matches", counters.size()));

        return counters.toArray(new SocialIdentityDetails[counters.size()]);
    }

    /**
     * Describes a new-connection update; each connection that passes the name check replaces the
     * previous result, and the friend's picture and profile URL are used.
     */
    private static LocationIdentity parseConnectionUpdate(JSONObject updateContent, String timestampStr) throws JSONException {
        LocationIdentity counter = null;
        JSONObject person = updateContent.optJSONObject("person");
        if (person != null) {
            JSONObject connections = person.optJSONObject("connections");
            String pFirstName = person.optString("firstName");
            String pLastName = person.optString("lastName");
            if (connections != null) {
                JSONArray jArr = connections.optJSONArray("values");
                if (jArr != null && jArr.length() > 0) {
                    // traverse; the last matching connection wins
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject friend = (JSONObject) jArr.get(i);
                        if (friend != null) {
                            String firstName = friend.optString("firstName"), lastName = friend.optString("lastName"), headline = friend.optString("headline"), pictureUrl = friend.optString("pictureUrl"), profileUrl = null;
                            JSONObject profileReq = friend.optJSONObject("siteStandardProfileRequest");
                            if (profileReq != null) {
                                profileUrl = profileReq.optString("url");
                            }

                            // Passes when any one of the five strings is non-empty.
                            if (!AppManager.isNullOrEmpty(pFirstName) || !AppManager.isNullOrEmpty(pLastName) || !AppManager.isNullOrEmpty(firstName) || !AppManager.isNullOrEmpty(lastName) || !AppManager.isNullOrEmpty(headline)) {
                                // For example: "P Q is now connected to R S, Engineer".
                                String description = String.format("%s is now connected to %s, %s", pFirstName.concat(" ").concat(pLastName), firstName.concat(" ").concat(lastName), headline);
                                counter = new LocationIdentity();
                                counter.setId(description);

                                if (!AppManager.isNullOrEmpty(pictureUrl))
                                    counter.setLocation(pictureUrl);
                                // Unlike the status and position branches, an empty timestamp here
                                // just leaves the date unset.
                                if (!AppManager.isNullOrEmpty(timestampStr))
                                    counter.setBirthday(new Date(Long.parseLong(timestampStr)));

                                if (!AppManager.isNullOrEmpty(profileUrl)) {
                                    counter.setDisplayName(profileUrl);
                                }
                            }
                        }
                    }
                }
            }
        }

        return counter;
    }

    /**
     * Describes a recommendation the person wrote; the last recommendee that passes the name check
     * wins, and that recommendee's picture and profile URL are used.
     */
    private static LocationIdentity parseRecommendationUpdate(JSONObject updateContent, String timestampStr) throws JSONException {
        LocationIdentity counter = null;
        // person
        JSONObject person = updateContent.optJSONObject("person");
        if (person != null) {
            String pFirstName = person.optString("firstName");
            String pLastName = person.optString("lastName");

            // person, directly under update
            JSONObject recon = person.optJSONObject("recommendationsGiven");
            if (recon != null) {
                JSONArray jArr = recon.optJSONArray("values");
                if (jArr != null) {
                    // traverse
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject friend = (JSONObject) jArr.get(i);
                        if (friend != null) {
                            JSONObject recommendee = friend.optJSONObject("recommendee");
                            if (recommendee != null) {
                                String firstName = recommendee.optString("firstName"), lastName = recommendee.optString("lastName"), headline = recommendee.optString("headline"), pictureUrl = recommendee.optString("pictureUrl"), profileUrl = null;
                                JSONObject profileReq = recommendee.optJSONObject("siteStandardProfileRequest");
                                if (profileReq != null) {
                                    profileUrl = profileReq.optString("url");
                                }

                                if (!AppManager.isNullOrEmpty(firstName) || !AppManager.isNullOrEmpty(lastName) || !AppManager.isNullOrEmpty(pFirstName) || !AppManager.isNullOrEmpty(pLastName)) {
                                    // For example: "P Q has wrote a recommendation on R S".
                                    String description = String.format("%s has wrote a recommendation on %s", pFirstName.concat(" ").concat(pLastName), firstName.concat(" ").concat(lastName));
                                    counter = new LocationIdentity();
                                    counter.setId(description);
                                    if (!AppManager.isNullOrEmpty(pictureUrl))
                                        counter.setLocation(pictureUrl);
                                    if (!AppManager.isNullOrEmpty(timestampStr))
                                        counter.setBirthday(new Date(Long.parseLong(timestampStr)));

                                    if (!AppManager.isNullOrEmpty(profileUrl)) {
                                        counter.setDisplayName(profileUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return counter;
    }

    /**
     * Describes a new-position update from the person's positions; the last position that passes
     * the check wins.
     */
    private static LocationIdentity parsePositionUpdate(JSONObject updateContent, String timestampStr) throws JSONException {
        LocationIdentity counter = null;
        JSONObject person = updateContent.optJSONObject("person");
        if (person != null) {
            String pFirstName = person.optString("firstName");
            String pLastName = person.optString("lastName");
            String profileUrl = null;

            // This helper reads apiStandardProfileRequest, while the other update parsers read
            // siteStandardProfileRequest.
            JSONObject profileRequest = person.optJSONObject("apiStandardProfileRequest");
            if (profileRequest != null) {
                profileUrl = profileRequest.optString("url");
            }

            // positions
            JSONObject positions = person.optJSONObject("positions");
            if (positions != null) {
                JSONArray p_jArr = positions.optJSONArray("values");
                if (p_jArr != null && p_jArr.length() > 0) {
                    // traverse
                    for (int i = 0; i < p_jArr.length(); i++) {
                        JSONObject pos = p_jArr.getJSONObject(i);

                        if (pos != null) {
                            JSONObject org = pos.optJSONObject("company");
                            String orgName = null;
                            if (org != null) {
                                orgName = org.optString("name");
                            }
                            String title = pos.optString("title");

                            if (!AppManager.isNullOrEmpty(pFirstName) || !AppManager.isNullOrEmpty(pLastName) || !AppManager.isNullOrEmpty(orgName) || !AppManager.isNullOrEmpty(title)) {
                                counter = new LocationIdentity();
                                // The timestamp is parsed without an emptiness check, so an empty
                                // value throws NumberFormatException out of fetchIdentities.
                                counter.setBirthday(new Date(Long.parseLong(timestampStr)));
                                counter.setDisplayName(profileUrl);
                                // A missing company leaves orgName null, which String.format
                                // prints as the text "null".
                                String description = String.format("%s is now %s at %s", pFirstName.concat(" ").concat(pLastName), title, orgName);
                                counter.setId(description);
                            }
                        }
                    }
                }
            }
        }

        return counter;
    }


    @Override
    public final NetworkResponse<Object> parse(InputStream inputStream) {
        // Stream responses are not parsed here; callers receive null.
        return null;
    }
}
