/*
 * An id-bearing list of contacts that closes each contact when the list itself is closed.
 */
package com.lanleto.DTO;

import java.util.ArrayList;

public final class ContactList extends BaseDTO {

    private ArrayList<DTOContact> contacts = new ArrayList<DTOContact>();

    public ContactList(String id) {
        super(id);
    }

    /**
     * Closes every contact, clears each slot and then drops the list. After this, getContacts
     * returns null and addContact throws, and a null element in the list makes this method throw.
     */
    public void close() {
        super.close();
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).close();
            contacts.set(i, null);
        }
        contacts = null;
    }

    public void setContacts(ArrayList<DTOContact> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<DTOContact> getContacts() {
        return contacts;
    }

    public void addContact(DTOContact contact) {
        contacts.add(contact);
    }
}
