package com.lanleto.cache;

import com.google.common.base.o;
import com.lanleto.DTO.DTOContact;

final class FavoriteFilter implements o {
    final ContactsCache owner;

    FavoriteFilter(final ContactsCache owner) {
        this.owner = owner;
    }

    @Override
    public boolean a(Object object) {
        // -1 marks a contact with no favorite position.
        return (((DTOContact) object).getFavoriteListOrder() != -1);
    }
}
