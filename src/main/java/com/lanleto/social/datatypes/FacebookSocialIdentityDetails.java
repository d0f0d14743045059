/*
 * Extends the shared identity details with a date, exposed through the DateHolder accessors, and
 * an optional FacebookIdentityRecord slot that starts empty.
 */
package com.lanleto.social.datatypes;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.DateHolder;

import java.util.Date;

public class FacebookSocialIdentityDetails extends SocialIdentityDetails implements DateHolder
{
	private Date date=null;
	
	@Override
    public final Date getDate() {
    	return date;
    }

    @Override
    public final void setDate(Date date) {
    	this.date = date;
    }
    
    /**
     * Each call builds a new record owned by this object but does not store it, so callers must
     * pass it to setRecord to attach it.
     */
    public final FacebookIdentityRecord buildTypeOrdinals() {
    	return new FacebookIdentityRecord(this);
    }

    private FacebookIdentityRecord record=null;
    public final FacebookIdentityRecord getRecord() {
        return record;
    }
    public final void setRecord(FacebookIdentityRecord record) {
        this.record = record;
    }
}
