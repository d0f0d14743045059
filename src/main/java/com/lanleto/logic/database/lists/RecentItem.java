package com.lanleto.logic.database.lists;

import com.lanleto.logic.contacts.ContactBasicInformation;

/**
 * One recents row. recentId, timestamp and callType are added to the basic contact fields and are filled
 * by RecentsList.getRecentAt.
 */
public final class RecentItem extends ContactBasicInformation {
    private int recentId;
    private long timestamp;
    private int callType;
    /**
     * The list this item was read from.
     */
    final RecentsList owner;
    
    public RecentItem(RecentsList owner) {
        this.owner = owner;
    }

    /**
     * @return the recents row id
     */
    public final int getRecentId() {
        return recentId;
    }

    /**
     * @param recentId the recents row id to set
     */
    public final void setRecentId(int recentId) {
        this.recentId = recentId;
    }

    /**
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp the timestamp to set
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the call type (recents.type)
     */
    public final int getCallType() {
        return callType;
    }

    /**
     * @param callType the call type to set
     */
    public final void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * @return the device lookup key, which local contacts keep as their external id
     */
    public final String getLookupKey() {
        return getExternalId();
    }

    /**
     * @return the contact's source code (contacts.type)
     */
    public final int getSource() {
        return getType();
    }

    /**
     * @return the cnamespace, the key of the flag shown for the row
     */
    public final String getCountryCode() {
        return getNamespace();
    }

    /**
     * @return the external id of the contact the row belongs to, looked up on a click
     */
    public final String getOwner() {
        return getExternalId();
    }

    /**
     * @return the contacts row id
     */
    public final int getContactId() {
        return getInternalContactId();
    }
    
}
