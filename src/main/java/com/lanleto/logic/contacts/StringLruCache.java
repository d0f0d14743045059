package com.lanleto.logic.contacts;

import android.text.TextUtils;

final class StringLruCache extends android.support.v4.b.c {
    final ContactsManager owner;

    public StringLruCache(ContactsManager owner) {
        super(262144);
        this.owner = owner;
    }

    // Size of an entry is the length of its string value
    @Override
    protected final int c(Object o) {
        // The cast assumes every stored value is a String.
        final String value = (String) o;
        // Null or empty values weigh zero.
        return TextUtils.isEmpty(value) ? 0 : value.length();
    }
}
