/*
 * Orders PhoneEntry objects by ascending PhoneType priority, so a list sorted with it starts with
 * the preferred number.
 */
package com.lanleto.logic.contacts;

import java.util.Comparator;

final class PhoneTypeComparator implements Comparator<PhoneEntry> {
    final ContactsManager owner;

    PhoneTypeComparator(ContactsManager owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(final PhoneEntry a, final PhoneEntry b) {
        int result = 0;
        // Both entries need a non-null type. For example, mobile (priority 0) compared with home
        // (priority 2) returns -1.
        if (a.type.getPriority() < b.type.getPriority()) {
            result = -1;
        } else if (a.type.getPriority() == b.type.getPriority()) {
            result = 0;
        } else if (a.type.getPriority() > b.type.getPriority()) {
            result = 1;
        }
        return result;
    }
}
