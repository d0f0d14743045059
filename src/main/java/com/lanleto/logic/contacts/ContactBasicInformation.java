/*
 * Mutable holder for a contact's identity, naming, phone and picture values. Every value is read
 * and written only through plain getters and setters that do no validation.
 */
package com.lanleto.logic.contacts;

public class ContactBasicInformation {
    /**
     * Starts at -1, as type and internalContactId also do. A value of -1 therefore means no id was
     * assigned, and a caller cannot tell it apart from an explicit -1.
     */
    private int pictureId = -1;
    private String externalId = null;

    private String name = null;
    private String fullName = null;
    private String phone = null;
    /**
     * Held separately from phone so that the form shown to users can differ from the raw number.
     * The setters never derive one value from the other.
     */
    private String displayPhone = null;

    private int type = -1;
    private String cNamespace = null;
    private int internalContactId = -1;

    public final String getExternalId() {
        return externalId;
    }

    public final void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public final int getPictureId() {
        return pictureId;
    }

    public final void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getFullName() {
        return fullName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getDisplayPhone() {
        return displayPhone;
    }

    public final void setDisplayPhone(String phone) {
        this.displayPhone = phone;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getNamespace() {
        return cNamespace;
    }

    public final void setNamespace(String cNamespace) {
        this.cNamespace = cNamespace;
    }

    public final int getInternalContactId() {
        return internalContactId;
    }

    public final void setInternalContactId(int internalContactId) {
        this.internalContactId = internalContactId;
    }

    @Override
    public String toString() {
        // The label reads ContactBasicInformationBean and uses m-prefixed names that differ from
        // the field names, so log searches must use these strings.
        return "ContactBasicInformationBean [mName=" + name + ", mFullName=" + fullName
                + ", mPhone=" + phone + ", mDisplayPhone=" + displayPhone + ", mType=" + type
                + ", mCNamespace=" + cNamespace + ", mPictureID=" + pictureId + ", mExternalID="
                + externalId + ", mInternalContactId=" + internalContactId + "]";
    }
}
