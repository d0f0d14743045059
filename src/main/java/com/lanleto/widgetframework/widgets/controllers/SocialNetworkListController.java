/*
 * Keeps a view in step with which social networks are on: a network event marks that network on,
 * and detaching reports each active network's authorization state from MissedCallNotifier. It
 * supplies no source listener and ignores binding to a contact.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.widgets.NetworkStateListener;

public final class SocialNetworkListController extends WidgetEventBase {
    private NetworkStateListener view = null;

    public final void setView(NetworkStateListener view) {
        this.view = view;
    }

    @Override
    public final void onNetwork(SocialNetworkEnum network) {
        // There is no null check here, so setView must come before any network event.
        view.onNetworkToggled(network, true);
    }

    @Override
    public final void detach() {
        super.detach();
        SocialNetworkManager.getInstance();
        for (SocialNetworkEnum network : SocialNetworkManager.getActiveNetworks()) {
            boolean on = MissedCallNotifier.getInstance().isAuthorized(network);
            if (view != null) {
                view.onNetworkToggled(network, on);
            }
        }
    }

    @Override
    public final SourceListener createController() {
        return null;
    }

    @Override
    public final void bind(SocialContact contact) {
    }
}
