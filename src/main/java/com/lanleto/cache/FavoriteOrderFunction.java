package com.lanleto.cache;

import com.google.common.base.g;
import com.lanleto.DTO.DTOContact;

final class FavoriteOrderFunction implements g {
    final ContactsCache owner;

    FavoriteOrderFunction(final ContactsCache owner) {
        this.owner = owner;
    }

    @Override
    public Object a(final Object contact) {
        // The key is the favorite position. Contacts without one carry -1.
        return ((DTOContact) contact).getFavoriteListOrder();
    }
}
