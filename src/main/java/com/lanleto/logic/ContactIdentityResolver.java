/*
 * Works out a contact's identity by combining a resolve request sent to the server with a
 * social-network search, both centred on one SocialContact. The constructor builds that
 * SocialContact from the contact's phone and fills it from the contact. It also sets resolving
 * from flag bit 1 and subscribes a forwarder that relays the SocialContact's events to
 * widgetModel. The expected order is setResolverParams (required when bit 1 is set), then
 * setCallback, then loadCachedIdentities, whose task applies cached ids and then calls resolve.
 * The request ends in onSuccess or onFailure, and both go through onResolvingDone, which clears
 * resolving and refreshes the identity. The callback is held only through a WeakReference, so
 * results are dropped once it has been collected.
 */
package com.lanleto.logic;

import android.text.TextUtils;

import com.lanleto.api.Reason;
import com.lanleto.api.ResolveRequestBuilder;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.factory.ItemFactory;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.NetworkSearchController;
import com.lanleto.social.SearchResultCallback;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.NetworkSourceRegistry;
import com.lanleto.widgetframework.broadcast.SourceListener;

import java.lang.ref.WeakReference;

/**
 * The type Contact identity resolver.
 */
public final class ContactIdentityResolver implements ResponseListener,
        SearchResultCallback {
    /**
     * The Identity.
     */
    SocialContact identity = null;
    /**
     * The Contact.
     */
    ResolvableContact contact = null;
    /**
     * Replaced with a new controller on each refresh; searchNetwork always uses the current one.
     */
    private NetworkSearchController search = null;
    /**
     * Stays null until setResolverParams is called, and resolve throws if bit 1 is set while it is
     * still null.
     */
    private ResolveRequestBuilder resolverRequest = null;
    /**
     * The Resolving.
     */
    boolean resolving = false;
    /**
     * Bit 1 enables the resolve request and bit 16 enables the social search; no other bits are
     * read here.
     */
    private int flags = 0;
    /**
     * The Callback ref.
     */
    WeakReference<IdentityResolverCallback> callbackRef = null;
    /**
     * Created when the field is initialised, and registered on identity in the constructor.
     */
    private SourceListener widgetListener = new ResolverCallbackForwarder(this);
    /**
     * The Widget model.
     */
    NetworkSourceRegistry widgetModel;

    /**
     * Instantiates a new Contact identity resolver.
     *
     * @param contact the contact
     * @param flags   the flags
     */
    public ContactIdentityResolver(ResolvableContact contact, int flags) {
        // Starts as an empty reference, so callbackRef.get() returns null instead of callbackRef
        // itself being null.
        this.callbackRef = new WeakReference<IdentityResolverCallback>(null);
        this.contact = contact;

        // flags starts at 0, so this OR equals a plain assignment. For example, 17 enables both
        // the resolver and the search.
        this.flags |= flags;
        // A null contact gives a SocialContact with no phone number; identity is non-null after
        // construction either way.
        if (this.contact != null) {
            String phone = this.contact.getPhone();
            this.identity = new SocialContact(phone);
        } else {
            this.identity = new SocialContact();
        }
        if (this.contact != null) {
            this.contact.populateIContact(this.identity);
        }
        // True from construction when bit 1 is set, so the forwarder holds back most events until
        // onResolvingDone runs. With bit 1 clear it stays false.
        resolving = this.isResolverEnabled();
        widgetModel = new NetworkSourceRegistry();
        identity.addObserver(widgetListener);
        // This resolver is passed as the SearchResultCallback, so search results arrive in
        // onIdentityFound and onSearchDone.
        search = new NetworkSearchController(this.identity, this);
    }

    /**
     * Sets callback.
     *
     * @param callback the callback
     */
    public final void setCallback(IdentityResolverCallback callback) {
        // Replaces any earlier callback, which stops receiving results.
        this.callbackRef = new WeakReference<IdentityResolverCallback>(callback);
    }

    /**
     * Sets widget listener.
     *
     * @param widgetListener the widget listener
     */
    public final void setWidgetListener(final SourceListener widgetListener) {
        // Listeners added here receive the events that ResolverCallbackForwarder relays from
        // identity.
        widgetModel.addReference(widgetListener);
    }

    /**
     * Gets widget model.
     *
     * @return the widget model
     */
    public final NetworkSourceRegistry getWidgetModel() {
        return widgetModel;
    }

    /**
     * Sets resolver params.
     *
     * @param responseClass the response class
     * @param itemFactory   the item factory
     */
    public final void setResolverParams(Class<?> responseClass, ItemFactory itemFactory) {
        // The request is keyed to the identity's primary phone as it stands when this is called.
        this.resolverRequest = new ResolveRequestBuilder(responseClass, identity.getPrimaryPhone());
        resolverRequest.setCallback(itemFactory);
    }

    /**
     * Gets resolver request.
     *
     * @return the resolver request
     */
    public final ResolveRequestBuilder getResolverRequest() {
        return resolverRequest;
    }

    /**
     * Load cached identities.
     */
    @SuppressWarnings("unchecked")
    public final void loadCachedIdentities() {
        // Runs asynchronously, and resolve is called from the task's onPostExecute. The two null
        // params are not read by the task.
        new IdentityCacheTask(this).execute(new String[]{null, null});
    }


    /**
     * Refresh.
     */
    public final void refresh() {
        // Acts only when bit 16 is set. It stops the old search and starts auth checks on a fresh
        // controller; the resolve request is not sent again.
        if (isSearchEnabled()) {
            search.stopSearch();
            search = new NetworkSearchController(identity, this);
            startSearching();
        }
    }

    /**
     * Gets identity.
     *
     * @return the identity
     */
    public final SocialContact getIdentity() {
        return this.identity;
    }

    private boolean isResolverEnabled() {
        // For example, flags 17 gives 17 & 1 = 1, which is true, while flags 16 gives 0, which is
        // false.
        return (this.flags & 1) == 1;
    }

    private boolean isSearchEnabled() {
        // For example, flags 17 gives 17 & 16 = 16, which is true.
        return (this.flags & 16) == 16;
    }

    private void startSearching() {
        ServiceLocator.getLogger().logWarning(this, "startSearching");
        search.startAuthChecks();
    }

    /**
     * Sets contact id.
     *
     * @param contactId the contact id
     */
    public final void linkContactId(int contactId) {
        contact.setContactId(contactId);
        if (identity.getPhotoUrl(PhotoSourceEnum.RESOLVER) == null && TextUtils.isEmpty(identity.getPhotoUrl(PhotoSourceEnum.RESOLVER_DEFAULT))) {
            String contactIdUrl = "cmncid://" + contactId;
            identity.setPhotoUrl(PhotoSourceEnum.RESOLVER, contactIdUrl);
        }
    }

    private void onResolvingDone() {
        ServiceLocator.getLogger().logWarning(this, "state - resolving done");

        // The callback is invoked, and identity refilled, only for a resolver contact. That
        // contact may be the one onSuccess just put in place.
        if (contact != null && contact.isResolverContact()) {
            IdentityResolverCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onContactResolved(contact);
            }
            contact.populateIContact(identity);
        }

        // Cleared on both success and failure, which lets the forwarder pass on the events it was
        // holding back.
        resolving = false;
        identity.refresh();
    }

    /**
     * Resolve.
     */
    public final void resolve() {
        // The search starts before the request is sent, and independently of it.
        if (isSearchEnabled()) {
            startSearching();
        }

        if (isResolverEnabled()) {
            if (resolverRequest == null) {
                throw new RuntimeException("Resolving enabled but not initialized by setResolverParams");
            }
            ServiceLocator.getLogger().logWarning(this, "sendResolvingRequest");

            resolverRequest.setReason(Reason.REASON_CALLERID);
            resolverRequest.setListener(this);
            resolverRequest.enableImageWidth();

            // ROID is attached only when the contact has one.
            if (contact != null && contact.getROID() != null) {
                resolverRequest.setRoid(contact.getROID());
            }

            resolverRequest.send();
        }
        // Runs whether or not the search or request above was started.
        identity.refresh();


    }


    @Override
    public final void onSuccess(NetworkResponse<?> response, int position) {
        // contact is replaced only when the payload is a ResolvableContact; any other payload, or
        // none, keeps the current contact.
        if (response != null && response.getData() != null && response.getData() instanceof ResolvableContact) {
            contact = (ResolvableContact) response.getData();
        }

        onResolvingDone();
    }

    @Override
    public final void onFailure(NetworkResponse<?> response, int position) {
        // A failure ends resolving the same way, keeping the existing contact.
        onResolvingDone();
    }

    @Override
    public final void onIdentityFound(final SocialNetworkEnum network, String id) {
        // Dropped silently when the callback is unset or has been collected.
        IdentityResolverCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onNetworkIdentity(network, id);
        }
    }

    @Override
    public final void onSearchDone(SocialNetworkEnum network) {
        IdentityResolverCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onNetworkConnected(network);
        }
    }

    /**
     * Starts the search on the network; onSearchDone reports it connected.
     *
     * @param socialNetworkEnum the social network enum
     */
    public final void searchNetwork(SocialNetworkEnum socialNetworkEnum) {
        // Uses the current controller, which is a new one after each refresh.
        search.startSearch(socialNetworkEnum);
    }


}
