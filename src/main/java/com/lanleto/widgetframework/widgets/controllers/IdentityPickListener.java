/*
 * Handles the user's choices in one contact's identity list for the network held by a
 * SocialIdentityController, reading and writing that controller's package-private fields. Picking
 * a new identity records its id and name on the contact, updates the view, recreates the network
 * handler with the contact as callback and tells the owning widget. Dismissing clears the choice
 * and re-adds the contact's current details for the network. The owning widget is reached through
 * a weak reference, so each notification is skipped once it is gone.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.widgetframework.widgets.IdentityListWidget;
import com.lanleto.widgetframework.widgets.SelectionListener;

final class IdentityPickListener implements SelectionListener {
    final SocialIdentityController owner;

    IdentityPickListener(SocialIdentityController controller) {
        owner = controller;
    }

    @Override
    public final void onIdentity(SocialIdentityDetails identity) {
        // Re-picking the identity already stored in owner.details does nothing; equality is
        // decided by SocialIdentityDetails.equals.
        if (owner.details == null || !owner.details.equals(identity)) {
            owner.socialAccount.updateNetworkId(owner.network, identity.getId(), true);
            NameSourceEnum source = NameSourceEnum.fromSocialEnum(owner.network);
            owner.socialAccount.setName(source, identity.getFullName());

            owner.view.onIdentity(identity);
            owner.details = identity;
            SocialNetworkManager.getInstance();
            SocialNetworkManager.createNetworkHandler(owner.network).setCallback(owner.socialAccount);
            owner.view.onRefresh();
            IdentityListWidget widget = owner.ownerRef.get();
            if (widget != null) {
                widget.notifyIdentitySelected();
            }
        }
    }

    @Override
    public final void onRefresh() {
        owner.socialAccount.removeNetworkId(owner.network);
    }

    @Override
    public final String getTitle() {
        return owner.socialAccount.getShortName();
    }

    @Override
    public final void onReset() {
        IdentityListWidget widget = owner.ownerRef.get();
        if (widget != null) {
            widget.notifyNetworkChanged();
        }
    }

    @Override
    public final void onDismiss() {
        owner.details = null;

        SocialIdentityDetails backup = owner.socialAccount.getIdentityDetails(owner.network);
        if (backup != null) {
            // The stored details go back as a one-element array, the form addIdentityDetails
            // takes.
            SocialIdentityDetails[] db = {backup};
            owner.socialAccount.addIdentityDetails(owner.network, db);
        }
        IdentityListWidget widget = owner.ownerRef.get();
        if (widget != null) {
            widget.notifyNoIdentitySelected();
        }
    }
}
