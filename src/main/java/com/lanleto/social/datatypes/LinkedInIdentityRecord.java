/*
 * Holds a label, summary and date for one LinkedInSocialIdentityDetails owner, which is fixed at
 * construction and has package access only; the three values start null and are filled in later
 * through the setters.
 */
package com.lanleto.social.datatypes;

import java.util.Date;

public final class LinkedInIdentityRecord
{
    final LinkedInSocialIdentityDetails owner;

    private String label;
    private String summary;
    private Date date;

    public LinkedInIdentityRecord(LinkedInSocialIdentityDetails owner) {
        this.owner=owner;

        this.label=null;
        this.summary=null;
        this.date=null;
    }

    public final String getLabel() {
        return this.label;
    }
    public final void setLabel(String label) {
        this.label=label;
    }

    
    public final String getSummary() {
        return this.summary;
    }
    public final void setSummary(String summary) {
        this.summary=summary;
    }

    
    public final Date getDate() {
        return this.date;
    }
    public final void setDate(Date date) {
        this.date=date;
    }

}
