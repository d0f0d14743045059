/*
 * Gives the resolver a contact built only from the CallScreenModesController's phone and ROID,
 * read from the controller on each call, so later changes to those fields show through.
 */
package com.lanleto.widgetframework;

import com.lanleto.logic.ResolvableContact;
import com.lanleto.social.SocialContact;

/**
 * Resolvable contact backed by the controller's phone number and ROID
 */
final class ResolverContactAdapter implements ResolvableContact {
    final CallScreenModesController controller;

    /**
     * Constructs an adapter for a given call screen modes controller
     */
    ResolverContactAdapter(final CallScreenModesController controller) {
        this.controller = controller;
    }

    @Override
    public int getContactId() {
        // Fixed at -1, with setContactId ignored and no external id, so this contact never carries
        // a stored contacts id.
        return -1;
    }

    @Override
    public void setContactId(final int id) {
        // do nothing
    }


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getPhone() {
        return controller.phone;
    }

    @Override
    public String getROID() {
        return controller.roid;
    }

    @Override
    public boolean isResolverContact() {
        return true;
    }

    @Override
    public boolean isExternalSource() {
        return false;
    }

    @Override
    public void populateIContact(final SocialContact contact) {
        // Only the phone number is copied into the social contact; the ROID is not.
        contact.addPhoneNumber(controller.phone);
    }

    @Override
    public String getExternalId() {
        return null;
    }
}
