/*
 * Maps Android phone type codes to a fixed ranking used to choose a contact's preferred number,
 * where a lower priority value ranks first. Mobile comes first, then work mobile, home and
 * assistant; every other code becomes TYPE_OTHER.
 */
package com.lanleto.logic.contacts;

import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Expected phone types with their sort priorities.
 */
enum PhoneType {
    TYPE_MOBILE(Phone.TYPE_MOBILE, 0),
    TYPE_WORK_MOBILE(Phone.TYPE_WORK_MOBILE, 1),
    TYPE_HOME(Phone.TYPE_HOME, 2),
    TYPE_ASSISTANT(Phone.TYPE_ASSISTANT, 3),
    TYPE_OTHER(-1, 4);

    private int androidType;
    private int priority;

    private PhoneType(int phoneType, int priority) {
        this.androidType = phoneType;
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    /**
     * Scans values() in declaration order; any code with no matching constant falls back to
     * TYPE_OTHER.
     */
    public static PhoneType fromAndroidType(final int type) {
        PhoneType result = TYPE_OTHER;
        for (final PhoneType phoneType : values()) {
            if (phoneType.androidType == type) {
                result = phoneType;
                break;
            }
        }
        return result;
    }
}
