/*
 * Holds one phone number with its ranked PhoneType; PhoneLookupTask fills these in and sorts them.
 */
package com.lanleto.logic.contacts;

final class PhoneEntry {
    final ContactsManager owner;

    PhoneType type;
    String number;

    PhoneEntry(ContactsManager owner) {
        this.owner = owner;
    }
}
