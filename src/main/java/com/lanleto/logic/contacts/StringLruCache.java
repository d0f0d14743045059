package com.lanleto.logic.contacts;

import android.text.TextUtils;

final class StringLruCache extends android.support.v4.util.LruCache<String, String> {
    final ContactsManager owner;

    public StringLruCache(ContactsManager owner) {
        super(262144);
        this.owner = owner;
    }

    // Size of an entry is the length of its string value
    @Override
    protected final int sizeOf(String key, String value) {
        // Null or empty values weigh zero.
        return TextUtils.isEmpty(value) ? 0 : value.length();
    }
}
