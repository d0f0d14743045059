/*
 * Extends the shared identity details with a priority, title, link and an optional
 * LinkedInIdentityRecord; all start unset, with priority at -1 and the rest null.
 */
package com.lanleto.social.datatypes;

import com.lanleto.social.SocialIdentityDetails;

public class LinkedInSocialIdentityDetails extends SocialIdentityDetails
{
    /**
     * Stays -1 until setPriority is called; this class only writes it and has no getter for it.
     */
    private int priority;
    private LinkedInIdentityRecord record;

    private String title;
    private String link;

    public LinkedInSocialIdentityDetails() {
        this.priority=-1;
        this.record=null;
        this.title=null;
        this.link=null;
    }

    
    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final LinkedInIdentityRecord getRecord() {
        return record;
    }
    public final void setRecord(LinkedInIdentityRecord record) {
        this.record = record;
    }

    
    public final String getTitle() {
        return title;
    }
    public final void setTitle(String title) {
        this.title = title;
    }
    /**
     * Builds a new record owned by this object without storing it; call setRecord to attach it
     * here.
     */
    public final LinkedInIdentityRecord createRecord() {
        return new LinkedInIdentityRecord(this);
    }

    public final String getLink() {
        return link;
    }
    public final void setLink(String link) {
        this.link = link;
    }
}
