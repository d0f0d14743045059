package com.lanleto.logic.cache.entry;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.lanleto.logic.contacts.FeedColumn;
import com.lanleto.logic.feed.base.ContentValuesBuilder;
import com.lanleto.logic.cache.feed.FeedItemType;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

/**
 * An entry in the local database which holds displayable social information
 * of a contact for the contact feed.
 * 
 */
public final class SocialFeedItem extends ContentValuesBuilder {
    /**
     * The constant serial uid for serialization
     */
    private static final long serialVersionUID = 8918394388124725397L;
    /**
     * The social network that this feed item comes from
     */
    public SocialNetworkEnum network = null;
    /**
     * The contact id of this entry
     */
    public String contactId = null;
    /**
     * The picture of this entry.
     */
    public Bitmap picture = null;
    /**
     * The URL of the picture of this entry.
     */
    public String imageUrl = null;
    /**
     * A text to be displayed to the user
     */
    public String feedText = null;
    /**
     * Time of the entry.
     */
    public long timestamp = -1;

    /**
     * All fields keep their defaults, so toContentValues returns null until network and contactId
     * are set.
     */
    public SocialFeedItem() {
        // default ctr.
    }

    /**
     * details must not be null; its type, picture URL and full name fill network, imageUrl and
     * feedText.
     */
    public SocialFeedItem(String contactId, SocialIdentityDetails details, Bitmap bitmap, long timestamp) {
        this.network = details.getType();
        this.contactId = contactId;
        this.imageUrl = details.getPictureUrl();
        this.feedText = details.getFullName();
        this.picture = bitmap;
        this.timestamp = timestamp;
    }

    /**
     * Converts the entry to its ContentValues representation.
     * 
     * @return the values to persist, or null if the network or the contact id is missing
     */
    public ContentValues toContentValues() {
        ContentValues cv = null;
        // Network and contact id are both required; without either, no row is built and null is
        // returned, so callers must check the result.
        if (this.network == null || AppManager.isNullOrEmpty(this.contactId)) {
            return cv;
        }
        cv = new ContentValues();
        // The feed type column always gets the value of DISPLAYABLE_SOCIAL_INFORMATION, which is
        // 1.
        ContentValuesBuilder.putNonNull(cv, FeedColumn.FEED_TYPE.columnName, FeedItemType.DISPLAYABLE_SOCIAL_INFORMATION.getValue());
        ContentValuesBuilder.putNonNull(cv, FeedColumn.SOCIALNETWORK.columnName, this.network.getId());
        ContentValuesBuilder.putNonNull(cv, FeedColumn.CONTACT_ID.columnName, this.contactId);
        ContentValuesBuilder.putNonNull(cv, FeedColumn.IMAGE_URL.columnName, this.imageUrl);
        ContentValuesBuilder.putNonNull(cv, FeedColumn.FEED_TEXT.columnName, this.feedText);
        // The timestamp is stored as text; the unset default is written as "-1" rather than
        // skipped, because String.valueOf never yields null.
        ContentValuesBuilder.putNonNull(cv, FeedColumn.FEED_TIMESTAMP.columnName, String.valueOf(this.timestamp));
        return cv;
    }

}
