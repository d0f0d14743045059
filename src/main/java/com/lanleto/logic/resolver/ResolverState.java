/*
 * Per-query state that ContactResolver reads and writes, mostly while locked on this object. It
 * holds the merged target along with the contacts and filters still to be checked for duplicates.
 */
package com.lanleto.logic.resolver;

import android.os.Handler;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.logic.externalsources.beans.FilterableDTOContact;

import java.util.ArrayList;
import java.util.List;

final class ResolverState {
    final ContactResolver owner;

    String transactionId;
    int sourceType;

    String query;
    Handler handler;

    BaseDTO target;

    List<FilterableDTOContact> pending;
    List<String> seenFilters;

    ResolverState(ContactResolver owner) {
        this.owner = owner;
        this.query = null;
        this.pending = new ArrayList<FilterableDTOContact>();
        this.seenFilters = new ArrayList<String>();
    }

    /**
     * Installs fresh lists rather than clearing the old ones, sets sourceType to -1 and the other
     * fields to null. The next query therefore starts with no target, no pending contacts and no
     * seen filters.
     */
    public final void reset() {
        this.transactionId = null;
        this.query = null;
        this.handler = null;
        this.sourceType = -1;
        this.target = null;
        this.pending = new ArrayList<FilterableDTOContact>();
        this.seenFilters = new ArrayList<String>();
    }
}
