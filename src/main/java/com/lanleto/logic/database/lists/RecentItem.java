package com.lanleto.logic.database.lists;

import com.lanleto.logic.contacts.ContactBasicInformation;

/**
 * One recents row. type2, timestamp and count are added to the basic contact fields and are filled
 * by RecentsList.getRecentAt.
 */
public final class RecentItem extends ContactBasicInformation {
    private int type2;
    private long timestamp;
    private int count;
    /**
     * The list this item was read from.
     */
    final RecentsList owner;
    
    public RecentItem(RecentsList owner) {
        this.owner = owner;
    }

    /**
     * @return the type2
     */
    public final int getType2() {
        return type2;
    }

    /**
     * @param type2 the type2 to set
     */
    public final void setType2(int type2) {
        this.type2 = type2;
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
     * @return the count
     */
    public final int getCount() {
        return count;
    }

    /**
     * @param count the count to set
     */
    public final void setCount(int count) {
        this.count = count;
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
