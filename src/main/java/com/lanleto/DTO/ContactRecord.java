/*
 * Pairs a contact with an integer count and a list of key/value items. The count is set separately
 * and is not derived from the size of the items list.
 */
package com.lanleto.DTO;

import java.util.ArrayList;

public final class ContactRecord {
    private DTOContact contact;
    private int count;
    private ArrayList<KeyValue> items;

    public final DTOContact getContact() {
        return contact;
    }

    public final void setContact(DTOContact value) {
        contact = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final ArrayList<KeyValue> getItems() {
        return items;
    }

    public final void setItems(ArrayList<KeyValue> value) {
        items = value;
    }
}
