/*
 * Predicate that keeps only contacts holding a favorite list order, i.e. any order other than -1;
 * addContact counts them to pick the next order slot.
 */
package com.lanleto.cache;

import com.google.common.base.Predicate;
import com.lanleto.DTO.DTOContact;

final class FavoriteFilter implements Predicate {
    final ContactsCache owner;

    FavoriteFilter(final ContactsCache owner) {
        this.owner = owner;
    }

    @Override
    public boolean apply(Object object) {
        return (((DTOContact) object).getFavoriteListOrder() != -1);
    }
}
