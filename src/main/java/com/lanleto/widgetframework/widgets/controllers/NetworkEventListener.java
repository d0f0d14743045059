/*
 * Reacts to events from a contact on behalf of a SocialIdentityController and ignores any whose
 * network is not the controller's current one. When identities for the network arrive and none is
 * chosen, the view gets the contact's short name and the list. When the contact's details match
 * the chosen identity, the view gets the connection state and the network-specific items. Certain
 * status indexes recreate the network handler, and the remaining callbacks do nothing.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final class NetworkEventListener extends SourceListener {
    final SocialIdentityController owner;

    NetworkEventListener(SocialIdentityController controller) {
        owner = controller;
    }

    @Override
    public final void onNetworkOff(SocialNetworkEnum network) {
        if (owner.network == network &&
                owner.socialAccount.getIdentityDetailsArray(owner.network) != null) {
            // A null owner.details means no identity has been picked yet, so the list is offered
            // only before a choice is made.
            if (owner.view != null && owner.details == null) {
                String contactName = owner.socialAccount.getShortName();
                owner.view.onText(contactName);
                owner.view.onIdentities(owner.socialAccount.getIdentityDetailsArray(owner.network));
            }
        }
    }

    @Override
    public final void onNetwork(SocialNetworkEnum network) {
        if (network == owner.network && owner.view != null) {
            DebugLog.logVerbose(this, "onIdentityAndFeeds SocialAssoc - " + owner.network.toString());
            SocialIdentityDetails details = owner.socialAccount.getIdentityDetails(owner.network);
            if (details != null && owner.details != null) {
                if (details.equals(owner.details)) {
                    owner.view.onIdentityToggled(details, owner.socialAccount.isConnected(network));
                    owner.applyIdentityDetails(details);
                }
            }
        }
    }

    @Override
    public final void onNetworkIndex(SocialNetworkEnum network, int index) {
        if (network == owner.network) {
            // lastStatus starts at -1 and setCurrentDetails sets it to 0x10, so the handler is
            // recreated only when the index becomes 0x0010 or 0x1000 after a different value; a
            // 0x0010 that follows setCurrentDetails is ignored.
            if (owner.lastStatus != index && (index == 0x0010 || index == 0x1000)) {
                owner.lastStatus = index;
                SocialNetworkManager.getInstance();
                SocialNetworkManager.createNetworkHandler(owner.network).setCallback(owner.socialAccount);
            }
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onProgress(int loadPercent) {
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onPhotoSource(PhotoSourceEnum source) {
    }

    @Override
    public final void onNameSource(NameSourceEnum source) {
    }

    @Override
    public final void onPosition(int position) {
    }

    @Override
    public final String toString() {
        if (owner.network != null) {
            // Adds an underscore and the network's string form to the base name.
            return super.toString().concat("_" + owner.network.toString());
        }
        return super.toString();
    }
}
