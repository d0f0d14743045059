/*
 * Describes one local interaction by type, subtype, optional SMS text and timestamp, held in
 * public mutable fields; every SocialIdentity accessor here returns null.
 */
package com.lanleto.social.datatypes;

import com.lanleto.social.auth.SocialIdentity;

import java.util.Date;

public final class LocalInteractionEntry implements SocialIdentity {
    public long timestamp;

    public int type;
    public int subType;
    public String smsContent;

    public LocalInteractionEntry() {
    	this.type=0;
        this.subType=0;
        smsContent=null;
    }

	@Override
	public final String toString() {
		return "LocalInteractionEntry [mType=" + type + ", mSubType="
				+ subType + ", mSmsContent=" + smsContent + ", mTimestamp="
				+ timestamp + "]";
	}
	
    /**
     * Two entries match when their timestamp and subType agree; type and smsContent are ignored,
     * and every other case falls back to Object identity.
     */
    @Override
    public final boolean equals(Object obj) {
        if (( obj == null ) || !( obj instanceof LocalInteractionEntry )) {
            return super.equals(obj);
        }
        LocalInteractionEntry other=(LocalInteractionEntry)obj;

        if (( other.timestamp!=this.timestamp ) ||
            ( SocialNetworkEnum.LOCAL!=SocialNetworkEnum.LOCAL  ) ||
            ( other.subType!=this.subType    )) {
            return super.equals(obj);
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the high and low 32 bits of timestamp together, as Long.hashCode does, then adds
        // subType, so it uses the same fields as equals; timestamp 1 and subType 2 give 31*1+2 =
        // 33.
        return 31 * (int) ( timestamp ^ ( timestamp >>> 32 ) ) + subType;
    }

	@Override
	public final String getId() {
		return null;
	}
	
	@Override
	public final Date getBirthday() {
		return null;
	}
	
	@Override
	public final String getLocation() {
		return null;
	}
	
	@Override
	public final String getDisplayName() {
		return null;
	}
	
}//class LocalInteractionEntry
