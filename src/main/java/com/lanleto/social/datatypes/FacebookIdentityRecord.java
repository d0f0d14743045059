/*
 * Holds a date and a label for one FacebookSocialIdentityDetails owner, which is fixed when the
 * record is built; both values start null and are filled in later through the setters.
 */
package com.lanleto.social.datatypes;

import java.util.Date;

public final class FacebookIdentityRecord
{
    final FacebookSocialIdentityDetails owner;
    private Date date;
    private String label;

    public FacebookIdentityRecord(FacebookSocialIdentityDetails owner) {
        this.owner=owner;
        this.date=null;
        this.label=null;
    }

    public final Date getDate() {
        return this.date;
    }
    public final void setDate(Date date) {
        this.date=date;
    }

    public final String getLabel() {
        return this.label;
    }
    public final void setLabel(String label) {
        this.label=label;
    }

}
