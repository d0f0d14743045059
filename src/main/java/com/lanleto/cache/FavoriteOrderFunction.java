/*
 * Maps a contact to its favorite list order, the key getContactsByStatus sorts favorites by in
 * ascending order.
 */
package com.lanleto.cache;

import com.google.common.base.Function;
import com.lanleto.DTO.DTOContact;

final class FavoriteOrderFunction implements Function {
    final ContactsCache owner;

    FavoriteOrderFunction(final ContactsCache owner) {
        this.owner = owner;
    }

    @Override
    public Object apply(final Object contact) {
        return ((DTOContact) contact).getFavoriteListOrder();
    }
}
