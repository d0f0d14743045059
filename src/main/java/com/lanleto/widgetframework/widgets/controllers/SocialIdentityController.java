/*
 * Holds the state shared by one contact's identity list for a single network: the view, the
 * contact, the chosen network, the chosen identity and the last handled status index.
 * NetworkEventListener and IdentityPickListener read and write these package-private fields
 * directly. The first listener is registered on the contact at construction and is also what
 * createController returns; the second is handed out for the list's selection events. Callers set
 * the view and select a network, and every view call in this class is skipped while no view is
 * set.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.widgets.IdentityListListener;
import com.lanleto.widgetframework.widgets.IdentityListWidget;
import com.lanleto.widgetframework.widgets.SelectionListener;

import java.lang.ref.WeakReference;

public final class SocialIdentityController extends WidgetEventBase {

    IdentityListListener view;
    SocialContact socialAccount;
    SocialNetworkEnum network;
    /**
     * Starts at -1, so the first qualifying status index is always handled.
     */
    int lastStatus;
    SocialIdentityDetails details;
    /**
     * Weak, so the controller does not keep the widget alive; every user checks for null.
     */
    WeakReference<IdentityListWidget> ownerRef;
    private SourceListener networkListener;
    private SelectionListener identityListener;

    private SocialIdentityController(SocialContact account) {
        this.view = null;
        this.socialAccount = null;
        this.network = null;
        this.lastStatus = -1;
        this.details = null;
        this.ownerRef = null;
        this.networkListener = new NetworkEventListener(this);
        this.identityListener = new IdentityPickListener(this);

        socialAccount = account;
        socialAccount.addObserver(networkListener, false);
    }

    public SocialIdentityController(SocialContact account, IdentityListWidget item) {
        this(account);
        ownerRef = new WeakReference<IdentityListWidget>(item);
    }

    public final void selectNetwork(SocialNetworkEnum network) {
        // The network is stored before the view and the contact are told, because both listeners
        // filter events by it.
        this.network = network;
        if (view != null) {
            view.onNetwork(network);
        }
        socialAccount.refresh();
    }

    @Override
    public final SourceListener createController() {
        return networkListener;
    }

    @Override
    public final String toString() {
        if (network != null) {
            return super.toString().concat("_" + network.toString());
        }
        return super.toString();
    }

    public final void setView(IdentityListListener view) {
        this.view = view;
    }

    protected final void applyIdentityDetails(SocialIdentityDetails details) {
        // Items are built only when the details class matches the network, and for any other
        // network nothing is shown. LinkedIn details give a position item before a name item.
        if (network == SocialNetworkEnum.FACEBOOK && details instanceof FacebookSocialIdentityDetails) {
            SocialIdentity facebookItem = FacebookWidgetController.createIdentity(((FacebookSocialIdentityDetails)details).getRecord());
            if (facebookItem != null && view != null) {
                view.onIdentityItem(facebookItem);
            }
        }
        else if (network == SocialNetworkEnum.LINKEDIN && details instanceof LinkedInSocialIdentityDetails) {
            SocialIdentity workItem = LinkedInWidgetController.createPositionItem((LinkedInSocialIdentityDetails)details);
            if (workItem != null && view != null) {
                view.onIdentityItem(workItem);
            }
            SocialIdentity nameItem = LinkedInWidgetController.createNameItem((LinkedInSocialIdentityDetails)details);
            if (nameItem != null && view != null) {
                view.onIdentityItem(nameItem);
            }
        }
    }

    public final SelectionListener getIdentityListener() {
        return identityListener;
    }

    public final void showIdentities(SocialIdentityDetails[] identityDetails) {
        if (view != null) {
            view.onIdentities(identityDetails);
        }
    }

    public final void setCurrentDetails(SocialIdentityDetails details) {
        this.details = details;
        // Marks status 0x10 as handled, so a following onNetworkIndex of 0x0010 does not recreate
        // the handler; an index of 0x1000 still does.
        this.lastStatus = 0x10;
        if (view != null) {
            view.onIdentityToggled(details, socialAccount.isConnected(network));
        }
    }

    public final void showIdentityList(SocialIdentityDetails[] details, boolean connected) {
        if (view != null) {
            String contactName = socialAccount.getShortName();
            view.onText(contactName);
            view.onIdentitiesToggled(details, connected);
        }
    }

    @Override
    public final void bind(SocialContact contact) {
        // Only the reference changes; the observer added in the constructor stays on the first
        // contact.
        socialAccount = contact;
    }
}
