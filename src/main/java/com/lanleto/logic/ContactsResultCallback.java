package com.lanleto.logic;

import com.lanleto.DTO.DTOContact;

import java.util.ArrayList;

/**
 * The interface Contacts result callback.
 */
public interface ContactsResultCallback {

    /**
     * On contacts received.
     *
     * @param result the result
     * @param done   the done
     */
    void onContactsReceived(ArrayList<DTOContact> result, boolean done);
}
