/*
 * Predicate that keeps contacts whose status has every bit of the given status set, via
 * ContactsCache.hasFlag: status 2 matches a contact with 6, while status 0 matches all.
 */
package com.lanleto.cache;

import com.google.common.base.Predicate;
import com.lanleto.DTO.DTOContact;

final class StatusFilter implements Predicate {
    final ContactsCache owner;
    private final int status;

    StatusFilter(final ContactsCache owner, int status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public boolean apply(Object object) {
        DTOContact contact = (DTOContact) object;

        return ContactsCache.hasFlag(contact.getStatus(), status);
    }
}
