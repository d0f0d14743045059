package com.lanleto.widgetframework;

import android.graphics.Bitmap;

import com.lanleto.DTO.DTOContact;
import com.lanleto.api.AdditionalInfo;
import com.lanleto.api.Reason;
import com.lanleto.api.ResolveRequestBuilder;
import com.lanleto.logic.CallerIdMode;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.ContactIdentityResolver;
import com.lanleto.logic.IdentityResolverCallback;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.network.items.ResolveResponse;
import com.lanleto.network.parser.ParserFactoryImpl;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Class designed to control transition between full Caller ID and Micro Caller ID. Keeps the identity resolver and
 * separate contact source to be able to switch between different modes and transfer extracted data from one to another
 */
public final class CallScreenModesController implements IdentityResolverCallback {

    /* contact phone number */
    String phone = null;

    /* contact type */
    private int contactType = -1;

    /* identity resolver */
    private ContactIdentityResolver callSession = null;

    /* active call screen instance, if exists */
    private WeakReference<CallScreen> screenRef = null;

    /* call service */
    private WeakReference<CallService> serviceRef = null;

    /* microcid controller, if any */
    private CallerIdWidget microController = null;

    /* Call start time */
    private long startTime = System.currentTimeMillis();

    /* whether the call is incoming or outgoing */
    private boolean incoming = false;

    /* call state */
    private CallState state = CallState.IDLE;

    /* set when start was invoked without a contact */
    boolean noContact = false;

    /* contact used to create the identity resolver */
    ResolvableContact contact = null;

    /* home network */
    private String homeNetwork = null;

    /* serving network */
    private String servingNetwork = null;

    /* whether the next photo update should be skipped */
    private boolean skipNextUpdate = false;

    /* caller's ROID */
    String roid = null;

    /**
     * Starts the cache fetch right away. contact stays null until set elsewhere, and start()
     * depends on it.
     */
    public CallScreenModesController(final String phone, final int contactType, final boolean incoming, final String homeNetwork, final String servingNetwork, final String roid) {
        this.phone = phone;
        this.incoming = incoming;
        this.contactType = contactType;
        this.roid = roid;
        screenRef = new WeakReference<CallScreen>(null);
        serviceRef = new WeakReference<CallService>(null);
        this.homeNetwork = homeNetwork;
        this.servingNetwork = servingNetwork;
        new CacheFetchAsyncTask(this).execute(contactType);
    }

    /**
     * Starts managing
     */
    public void start() {
        DebugLog.logInfo(this, "CallScreenModesController - start invoked");
        // Without a contact no resolver is created and only noContact is set. callSession then
        // stays null, so methods that use it need a start() that had a contact.
        if (contact != null) {
            DebugLog.logInfo(this, "CallScreenModesController - start invoked - has contact");
            callSession = new ContactIdentityResolver(contact, 17);
            callSession.setCallback(this);
            callSession.setResolverParams(ResolveResponse.class, new ParserFactoryImpl());
            final ResolveRequestBuilder resolveInfo = callSession.getResolverRequest();
            
            final String localHomeNetwork = homeNetwork;
            final String localServingNetwork = servingNetwork;

            // The request carries the call direction; the other resolve parameters come from
            // settings and the UI manager.
            resolveInfo.setCallInfo(incoming ? AdditionalInfo.ADDITIONAL_INFO_INCOMING : AdditionalInfo.ADDITIONAL_INFO_OUTGOING);
            resolveInfo.setIncomingInfo(AdditionalInfo.ADDITIONAL_INFO_DEFAULT);
            // start with attached own name
            if (UIManager.getInstance().isLoggedIn()) {
                // The user's own name is attached only when logged in.
                resolveInfo.setAttachedName(CallerIdSettings.getInstance().getUserCname());
            }
            resolveInfo.setReason(Reason.REASON_CALLERID);
            resolveInfo.setHomeNetwork(localHomeNetwork);
            resolveInfo.setServingNetwork(localServingNetwork);
            resolveInfo.setCountryCode(UIManager.getInstance().getDefaultCnamespace());
            // The server base comes from the RESOLVESERVER setting, with a built-in default.
            resolveInfo.setBaseUrl(UIManager.getInstance().getAppManager().getStringPrefOrDefault("RESOLVESERVER", "http://api.resolver.example"));

            CallerIdMode micro = CallerIdSettings.getInstance().getModeEnum();
            // A mode that can't be selected falls back to MICRO and is saved, so later reads of
            // the setting also give micro.
            if (!micro.isSelectable()) {
                micro = CallerIdMode.MICRO;
                CallerIdSettings.getInstance().setMode("micro");
            }
            // launch call screen if needed and load cached parameters
            if (micro == CallerIdMode.FULL) {
                // FULL launches the call screen first and then loads cached identities for it.
                MissedCallNotifier
                        .getInstance()
                        .launchCallScreen(incoming ? "CallScreen.incoming" : "CallScreen.outgoing", phone,
                                contactType, startTime, false);
                callSession.loadCachedIdentities();
            }
            // launch microcid
            if (micro == CallerIdMode.MICRO) {
                // MICRO wires up the widget before cached identities load. The model is cleared
                // and the new listener set, so cached data reaches only this widget.
                microController = new CallerIdWidget();
                microController.setCallback(this);
                callSession.getWidgetModel().clear();
                callSession.setWidgetListener(microController.getCallbacks());
                microController.setAccount(callSession.getIdentity());
                microController.layoutCloseButton();
                // trigger reloading it now
                callSession.loadCachedIdentities();
            }
        }
        else {
            DebugLog.logInfo(this, "CallScreenModesController - start invoked - no contact");
            noContact = true;
        }
    }

    /**
     * Sets call start time
     */
    public void setStartTime(final long newStartTime) {
        startTime = newStartTime;
    }

    /**
     * Asigns a call service controller
     */
    public void setService(final CallService service) {
        serviceRef = new WeakReference<CallService>(service);
    }

    /**
     * Sets the call screen, assigned from the call screen itself
     */
    public void setScreen(final CallScreen screen) {
        screenRef = new WeakReference<CallScreen>(screen);
    }

    /**
     * Recreates MicroCid with data already polled
     */
    public void restartMicro() {
        // skipNextUpdate makes onPhotosReady or onPhotosRefreshed ignore exactly one photo update
        // and then clears itself.
        skipNextUpdate = true;
        microController = new CallerIdWidget();
        microController.setCallback(this);
        callSession.getWidgetModel().clear();
        microController.showOverlay();
        callSession.setWidgetListener(microController.getCallbacks());
        microController.setAccount(callSession.getIdentity());
        // Any open full call screen is closed, since micro replaces it; the weak reference may
        // already be empty.
        CallScreen screen = screenRef.get();
        if (screen != null) {
            screen.finish();
            screenRef.clear();
        }
        microController.layoutCloseButton();
        // State is restored after the account and listener are set. The identity is then refreshed
        // so the widget fills from data already collected.
        microController.requestFullDetails();
        callSession.getIdentity().refresh();

        CallerIdSettings.getInstance().setModeEnum(CallerIdMode.MICRO);
        // Set again at the end because a photo callback during the refresh would already have
        // cleared the first setting.
        skipNextUpdate = true;
    }

    /**
     * Switch to full CallScreen turning microcid off
     */
    public void switchToFull() {
        skipNextUpdate = true;
        // The micro widget, if any, is saved and closed and its model cleared before the full
        // screen starts.
        if (microController != null) {
            microController.saveAndFinish();
            callSession.getWidgetModel().clear();
        }
        // The screen is launched in post-call form when the state is already POSTCALL; the FULL
        // mode is saved afterwards.
        final CallState localState = state;
        DebugLog.logDebug(this, "current service call states - " + localState);
        // launch call screen
        MissedCallNotifier
                .getInstance()
                .launchCallScreen(incoming ? "CallScreen.incoming" : "CallScreen.outgoing", phone,
                        contactType, startTime, localState == CallState.POSTCALL);
        // now setup the settings to full cid
        CallerIdSettings.getInstance().setModeEnum(CallerIdMode.FULL);
    }

    /**
     * Returns the internal identity resolver instance, used internally by either call screen or microCid
     */
    public ContactIdentityResolver getCallSession() {
        return callSession;
    }

    /**
     * Returns identity details for a given active id
     */
    @Override
    public Map<SocialNetworkEnum, SocialIdentityDetails> getIdentityDetails(final String currentExternalId) {
        // extid fallback order: the given id, then the id stored for the primary phone, then one
        // encoded from the phone itself.
        DebugLog.logDebug(this, "getCachedIdentities current extid = " + (currentExternalId == null ? "null" : currentExternalId));
        final SocialContact localContact = callSession.getIdentity();
        String extId = currentExternalId;
        if (extId == null) {
            extId = ContactsManager.getInstance().getExternalIdByPhone(localContact.getPrimaryPhone());
            if (extId == null) {
                extId = ContactsManager.encodeExternalId(localContact.getPrimaryPhone());
            }
        }
        final int id = ContactsManager.getInstance().getContactIdByExternalId(extId);
        return ContactsManager.getInstance().getSocialDetails(id);
    }

    /**
     * Fetches current associations info for a given extid
     */
    @Override
    public Map<SocialNetworkEnum, String> getExternalIds(final String currentExternalId) {
        DebugLog.logDebug(this, "getCurrentAssociations current extid = " + (currentExternalId == null ? "null" : currentExternalId));
        final SocialContact localContact = callSession.getIdentity();
        String extId = currentExternalId;
        if (extId == null) {
            extId = ContactsManager.getInstance().getExternalIdByPhone(localContact.getPrimaryPhone());
            if (extId == null) {
                extId = ContactsManager.encodeExternalId(localContact.getPrimaryPhone());
            }
        }
        // Unlike getIdentityDetails, this also stores the chosen id as the identity key.
        callSession.getIdentity().setKey(extId);
        final int id = ContactsManager.getInstance().getContactIdByExternalId(extId);
        return ContactsManager.getInstance().getSocialIdentities(id);
    }

    @Override
    public void onNetworkIdentity(final SocialNetworkEnum network, final String currentExternalId) {
        // Screen events are forwarded only while a call screen is alive; otherwise they are
        // dropped.
        final CallScreen screen = screenRef.get();
        if (screen != null) {
            screen.onNetworkIdentity(network, currentExternalId);
        }
    }

    @Override
    public void onNetworkConnected(final SocialNetworkEnum networkEnum) {
        final CallScreen screen = screenRef.get();
        if (screen != null) {
            screen.onNetworkConnected(networkEnum);
        }
    }

    /**
     * Marks the microcid as finished if its overlay is shown
     */
    public void refreshMicro() {
        // Only a widget whose overlay is shown is marked finished.
        if (microController != null && microController.isOverlayShown()) {
            microController.markFinished();
        }
    }

    /**
     * Both photo callbacks share the skip flag: one skipped update clears it, so the next update
     * is passed on.
     */
    public void onPhotosReady(final Map<PhotoSourceEnum, Bitmap> photos) {
        if (!skipNextUpdate) {
            notifyPhotos(photos);
        } else {
            skipNextUpdate = false;
        }
    }

    public void onPhotosRefreshed(final Map<PhotoSourceEnum, Bitmap> photos) {
        if (!skipNextUpdate) {
            notifyPhotos(photos);
        } else {
            skipNextUpdate = false;
        }
    }

    /**
     * Queues the photos, contact and identity for caching. The service, held weakly, is reset only
     * if it still exists.
     */
    private void notifyPhotos(final Map<PhotoSourceEnum, Bitmap> photos) {
        final CallService s = serviceRef.get();
        final CacheEntryParams params = new CacheEntryParams(this);
        params.photos = photos;
        params.contact = DTOContact.fromIdentityFetcherContact(contact);
        params.session = callSession.getIdentity();
        new PlaceInCacheAsyncTask(this).execute(params);
        if (s != null) {
            s.resetAfterFinish();
        }
    }

    /**
     * Force finish asks CallScreen or MicroCid to finish, dismiss the overlay and clean up and reset the controller.
     */
    public void forceFinish() {
        DebugLog.logDebug(this, "forceFinishEverything");
        // callSession is null when start() found no contact.
        if (callSession != null) {
            callSession.getWidgetModel().clear();
        }
        if (microController != null) {
            // A shown overlay is saved and closed; a hidden one only has its layout reset.
            if (microController.isOverlayShown()) {
                microController.saveAndFinish();
            } else {
                microController.resetLayout();
            }
        }
        final CallScreen screen = screenRef.get();
        if (screen != null) {
            screen.finishCall(false);
        }
    }

    /**
     * Returns current call state
     */
    public CallState getState() {
        return state;
    }

    /**
     * Sets new call state
     */
    public void setState(final CallState state) {
        this.state = state;
        // Entering POSTCALL while the overlay is shown starts auto-dismiss; other states are only
        // stored.
        if (state == CallState.POSTCALL && microController != null && microController.isOverlayShown()) {
            microController.startAutoDismiss();
        }
    }

    @Override
    public void onContactResolved(final ResolvableContact contact) {
        // Resolved contacts are handed to a cache store task, and the identities are cached
        // under the resolved contact (the one passed to start has no external id yet).
        this.contact = contact;
        new CacheStoreAsyncTask(this).execute(contact);
    }

    public void setCallId(final int callId) {
        // -1 means no call id and is ignored.
        if (callId != -1) {
            callSession.linkContactId(callId);
        }
    }
}
