/*
 * QueueController extension through which an external source accepts an ids listener, reports
 * whether it is busy, and receives contacts.
 */
package com.lanleto.logic.resolver.callback;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.externalsources.interfaces.QueueController;

public interface ResolverCallback extends QueueController {
    void setIdsListener(IdsListener listener);

    boolean isBusy();

    void onContacts(DTOContact[] contacts);
}
