/*
 * Holds the profile of one identity on a social network, which is described by plain setters and
 * string maps. Identity is decided by id plus network type: equals and hashCode compare only those
 * two fields, and hasSameId compares the id alone. createForType chooses the concrete class for a
 * network. copyFrom merges a subset of fields from another instance. Parceling writes only the
 * type and three of the string fields, in a fixed order.
 */
package com.lanleto.social;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The details of an identity on a social network.
 */
public class SocialIdentityDetails implements Parcelable {

    /**
     * Stays null after the no-argument constructor, and writeToParcel then writes it as -1 instead
     * of an ordinal.
     */
    protected SocialNetworkEnum type = null;

    protected String fullName;
    protected String id;
    protected String pictureUrl;

    protected Bitmap picture;

    protected String url;

    /**
     * addTag appends without checks, so duplicates and nulls are kept.
     */
    protected ArrayList<String> tags = new ArrayList<String>();

    protected String nickname = null;

    private boolean pending = false;

    protected boolean connected = false;

    /**
     * It is filled only through putMetaData, which drops empty values, but copyFrom can replace it
     * with another instance's map.
     */
    protected HashMap<String, String> metadata = new HashMap<String, String>();

    protected SocialIdentity[] feeds = null;

    /**
     * It holds only non-empty keys and values, because putExtra enforces this.
     */
    protected HashMap<String, String> extras = new HashMap<String, String>();
    
    public SocialIdentityDetails() {
    	
    }

    public SocialIdentityDetails(SocialNetworkEnum type) {
    	this.type = type;
    }
    
    /**
     * Whether that is marked as connected
     */
    public final boolean isConnected() {
        return connected;
    }

    /**
     * Marks that as connected
     */
    public final void setConnected(boolean b) {
        connected = b;
    }

    public final void setType(SocialNetworkEnum type) {
        this.type = type;
    }

    public final SocialNetworkEnum getType() {
        return type;
    }

    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getPictureUrl() {
        return pictureUrl;
    }

    public final void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Values that AppManager.isNullOrEmpty flags are ignored rather than stored, so a key already
     * present keeps its earlier value instead of being cleared.
     */
    public final void putMetaData(String key, String value) {
        if (!AppManager.isNullOrEmpty(value)) {
            metadata.put(key, value);
        }
    }

    public final String getMetaData(String key) {
        if (metadata.containsKey(key)) {
            return metadata.get(key);
        } else {
            return null;
        }
    }

    public final SocialIdentity[] getFeeds() {
        return feeds;
    }

    public final void setFeeds(SocialIdentity[] si) {
        feeds = si;
    }

    /**
     * Copies only name, picture URL, metadata, id and the connected flag, so type, url, tags,
     * nickname, picture, feeds and extras keep their values. The metadata map is shared by
     * reference, so later putMetaData calls on either object show up in both.
     */
    public final void copyFrom(SocialIdentityDetails det) {
        fullName = det.fullName;
        pictureUrl = det.pictureUrl;
        metadata = det.metadata;
        id = det.id;
        connected = det.connected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pc, int arg1) {
        // Writes one int and then three strings in a fixed order: the type ordinal (or -1 when
        // type is null), then fullName, id and pictureUrl, each written as an empty string when
        // null. Any reader must consume them in this same order.
        if (type != null)
            pc.writeInt(type.ordinal());
        else
        	pc.writeInt(-1);


        if (fullName != null) {
            pc.writeString(fullName);
        } else {
            pc.writeString("");
        }

        if (id != null) {
        	pc.writeString(id);
        } else {
        	pc.writeString("");
        }

        if (pictureUrl != null) {
        	pc.writeString(pictureUrl);
        } else {
        	pc.writeString("");
        }
    }

    @Override
    public String toString() {
        return "SocialIdentityDetails [mFullName=" + this.fullName
                + ", mId=" + this.id + ", mPictureUrl=" + this.pictureUrl
                + ", mType="
                + this.type
                + ", isConnected=" + this.connected
                + ", mMetaData=" + metadata + ", mFeeds=" + Arrays.toString(feeds)
                + "]";
    }

    /**
     * Checks to see is if this social identity details contains the same id as the o Identity.
     */
    public final boolean hasSameId(SocialIdentityDetails o) {
        // A null id only matches a null id. o must not be null.
        return TextUtils.equals(id, o.id);
    }

    @Override
    public boolean equals(Object o) {
        // Matches on id and type. A null id or type only matches a null id or type.
        // Non-matching classes fall back to identity comparison in Object.equals.
        if (o != null && o instanceof SocialIdentityDetails) {
        	SocialIdentityDetails oid = (SocialIdentityDetails) o;
            // TextUtils.equals treats two nulls as equal, so two instances with no id and the same
            // type are equal.
            boolean sameId = TextUtils.equals(oid.id, id);
            boolean sameType = oid.type == type;
            return sameId && sameType;
        } else {
            return super.equals(o);
        }

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash alike; for
        // example, a null id and a null type give 0. The enum part uses the enum's identity hash,
        // so the value can differ between processes.
        int result = (id != null) ? id.hashCode() : 0;
        result = 31 * result + ((type != null) ? type.hashCode() : 0);
        return result;
    }

    /**
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    public final void addTag(String string) {
        tags.add(string);
    }

    /**
     * Returns the internal list itself, so changes the caller makes alter this object's tags.
     */
    public final List<String> getTags() {
        return tags;
    }

    public final void setNickname(String name) {
        nickname = name;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void putExtra(String key, String value) {
        // TextUtils.isEmpty is true for null or zero-length text, so such pairs are dropped and
        // any earlier value for the key stays.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;

        extras.put(key, value);
    }

    /**
     * Returns the map's live key view, so removing a key through it also removes that extra.
     */
    public final Set<String> getExtraKeys() {
        return extras.keySet();
    }

    public final String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Only FACEBOOK and LINKEDIN get their own subclasses, and every other value gets the base
     * class. A null type throws NullPointerException at the switch, and this method does not call
     * setType on the result.
     */
    public static SocialIdentityDetails createForType(SocialNetworkEnum type) {
        SocialIdentityDetails ret = null;
        switch (type) {
            case LOCAL:
                ret = new SocialIdentityDetails();
                break;
            case FACEBOOK:
                ret = new FacebookSocialIdentityDetails();
                break;
            case TWITTER:
                ret = new SocialIdentityDetails();
                break;
            case GOOGLEPLUS:
                ret = new SocialIdentityDetails();
                break;
            case INSTAGRAM:
                ret = new SocialIdentityDetails();
                break;
            case LINKEDIN:
                ret = new LinkedInSocialIdentityDetails();
                break;
            case ICQ:
                ret = new SocialIdentityDetails();
                break;
            case XING:
                ret = new SocialIdentityDetails();
                break;
            default:
                ret = new SocialIdentityDetails();
                break;
        }

        return ret;
    }

    /**
     * Reflects only the bitmap set through setPicture, not whether pictureUrl is set.
     */
    public final boolean hasPicture() {
        return (picture != null);
    }

    public final void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public final Bitmap getPicture() {
        return picture;
    }
}
