/*
 * Turns a user's choice of action on a contact (call, SMS, email, web page, map, social profile or
 * full details) into an Android intent or screen, sometimes after resolving the contact over the
 * network first. actOnContactFull and dialNumber either act at once through performActionAsync, or
 * start a request with this object as listener and park the request's state in lastAction,
 * pendingContact and lastNumber. onSuccess and onFailure later read those fields to finish the
 * action, or hand the results to the weakly held ContactsResultCallback. Because every request
 * shares these fields, a second request started before the first reply overwrites what the first
 * reply will find. recordAction stores the contact and a recent entry, and executeAction maps the
 * resolved action to an intent, showing a not-supported dialog when it cannot act. Static helpers
 * such as saveContact and linkSocialNetwork persist contacts and social associations.
 */
package com.lanleto.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.NamedDTO;
import com.lanleto.analytics.events.ContactActionEvent;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.util.AppManager;
import com.lanleto.util.IntentKeys;
import com.lanleto.util.AppConfig;
import com.lanleto.widgetframework.FullDetailsScreen;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements ResponseListener because it passes itself to ApiClient.resolveExtended and
 * UIManager.startNetworkCall, so every reply comes back through onSuccess or onFailure.
 */
public final class ContactActionHandler implements ResponseListener {
    /**
     * Created lazily by getInstance. The constructor is public, so other instances can exist, and
     * each one keeps its own pending request state.
     */
    private static ContactActionHandler instance = null;

    /**
     * The action waiting on a resolve reply. dialNumber and actOnContactFull set it, and onSuccess
     * and onFailure read it. Only a reply that names a contact clears it.
     */
    private ContactAction lastAction = null;

    /**
     * The input last sent for resolving by dialNumber. onSuccess copies it into a local before
     * calling the callback.
     */
    private String lastNumber = null;

    /**
     * Set only on the phone-lookup path of actOnContactFull, where it supplies the SIM and network
     * operator codes for the request.
     */
    private TelephonyManager telephonyManager = null;

    /**
     * Held weakly so this long-lived object does not keep the callback's owner alive. get() can
     * return null, and the 9002 reply path checks for that before calling back.
     */
    private WeakReference<ContactsResultCallback> listener = null;

    /**
     * The contact whose action waits on a reply. Fallback paths in onSuccess and onFailure act on
     * it, and recordAction reads its id while linkPending is set.
     */
    private DTOContact pendingContact = null;
    /**
     * The source of the most recent action. callContact only tests it for non-null, to decide
     * whether to register MainActivity with the missed-call notifier.
     */
    private ContactSource lastSource = null;
    /**
     * Set when a code-19 reply names the contact. The next recordAction uses it to move recent
     * entries between ids and then resets it.
     */
    private boolean linkPending = false;

    public ContactActionHandler() {
        // Starts with an empty reference rather than null, so listener.get() can be called before
        // setListener has ever run.
        listener = new WeakReference<>(null);
    }

    public final void setListener(ContactsResultCallback resultsListener) {
        // Only a weak reference is kept, so the caller must hold its own strong reference for
        // results to arrive.
        listener = new WeakReference<>(resultsListener);
    }

    public static ContactActionHandler getInstance() {
        if (instance == null) {
            instance = new ContactActionHandler();
        }
        return instance;
    }

    public final void queueNameLookup(String displayName, ContactSource contactSource) {
        // TextUtils.isEmpty is true for null and for "", so in both cases no task is queued.
        if (!TextUtils.isEmpty(displayName)) {
            AppManager.runInBackground(new DialContactTask(this, displayName, contactSource));
        }
    }

    public final void queueIdLookup(int id, ContactSource contactSource) {
        AppManager.runInBackground(new ResolveNameTask(this, id, contactSource));
    }

    public final void queueNumberLookup(String number, ContactSource source) {
        if (!TextUtils.isEmpty(number)) {
            AppManager.runInBackground(new ShowDetailsTask(this, number, source));
        }
    }

    public final void showContactMenu(DTOContact item) {
        // The item order here is the order of positions passed to ContactMenuListener: call, SMS,
        // email, home site, full details, map. Reordering the strings must match how that listener
        // reads the position.
        new AlertDialog.Builder(UIManager.getInstance().getContext()).setItems(new String[]{StringCache.get(StringKey.DIALOGCALL), StringCache.get(StringKey.DIALOGSENDSMS), StringCache.get(StringKey.DIALOGSENDEMAIL), StringCache.get(StringKey.DIALOGHOMESITE), StringCache.get(StringKey.DIALOGFULLDETAILS), StringCache.get(StringKey.DIALOGMAP)}, new ContactMenuListener(this, item)).setTitle(item.getName()).create().show();
    }

    public final void dialNumber(String number, ContactAction action, ContactsResultCallback searchListener) {
        // Set before the empty check, so even an ignored call leaves lastSource non-null, and
        // callContact then registers MainActivity.
        lastSource = ContactSource.DIALER;
        if (!AppManager.isNullOrEmpty(number)) {
            // Input that DialCodeUtils does not treat as a name is dialed as it stands. Input that
            // it does treat as a name goes to the resolver below.
            if (!DialCodeUtils.isContactName(number)) {
                // A plain number is called directly without resolving it first.
                ContactAction useAction = ContactAction.CALL;
                // The analytics event is labelled "FreeNumber" and carries no contact. The action
                // argument is ignored on this path.
                AnalyticsManager.getInstance().forward(new ContactActionEvent(ContactSource.DIALER.label, "FreeNumber", useAction, null));
                DTOContact contact = new DTOContact(number, number);
                // The typed number becomes the external id, and the type is set to DIRECT,
                // matching the fallback in performContactAction.
                contact.setExternalId(number);
                contact.setType(com.lanleto.logic.contacts.ContactSource.DIRECT.code);
                // Runs off the caller's thread, so the method returns before the call is placed.
                AppManager.runInBackground(new ContactOperationRunnable(this, contact, useAction));
                return;
            }
            // All three fields are stored before the request, so the 9002 branch of onSuccess can
            // reach the callback once the reply arrives.
            listener = new WeakReference<>(searchListener);
            lastAction = action;
            lastNumber = number;
            // Request code 9002 routes the reply to the dialer branch of onSuccess. The default
            // namespace is used and no ROID is sent.
            requestResolve(number, UIManager.getInstance().getDefaultCnamespace(), "resolving", getActionLabel(action), "recent", 9002, null);
        }
    }

    /**
     * Records the action before carrying it out. Only CALL and SMS are performed here, and any
     * other action counts as handled. An id with no saved contact (-1) acts on the number as a new
     * DIRECT contact, as dialNumber does.
     */
    public final void performContactAction(ContactSource contactSource, int id, String number, ContactAction action) {
        DTOContact contactById = ContactsManager.getInstance().getContactById(id);
        if (contactById == null) {
            contactById = new DTOContact(number, number);
            contactById.setExternalId(number);
            contactById.setType(com.lanleto.logic.contacts.ContactSource.DIRECT.code);
        }
        AnalyticsManager.getInstance().forward(new ContactActionEvent(contactSource.label, "Contact", action, contactById));
        // Runs before the action, so the contact and any recent entry are saved even when the
        // action then reports it is not supported.
        recordAction(contactById, action);
        boolean callRespondedTo = true;
        switch (action) {
            case CALL:
                // callContact prefers this explicit number and uses the contact's tel only when
                // the number is empty.
                callRespondedTo = callContact(contactById, number);
                break;
            case SMS:
                callRespondedTo = sendSms(number);
                break;
            default:
                break;
        }
        if (!callRespondedTo) {
            // getNotSupportedMessage returns null for actions that have no message, and the check
            // below then shows nothing.
            String notSupportedMessage = getNotSupportedMessage(action);
            if (!AppManager.isNullOrEmpty(notSupportedMessage)) {
                showMessageDialog(String.valueOf(contactById.getName()) + "\n" + notSupportedMessage, contactById);
            }
        }
    }

    public final void showLocation(String location) {
        // openLocation returns false only for a null or empty location, so the toast appears only
        // in that case and uses the MAP message.
        if (!openLocation(location)) {
            Toast.makeText(UIManager.getInstance().getContext(), getNotSupportedMessage(ContactAction.MAP), Toast.LENGTH_LONG).show();
        }
    }

    public final void actOnContactId(ContactSource source, int contactId, ContactAction action, boolean autocompleteSuggestion) {
        // getContactById may return null, and actOnContactFull then does nothing.
        actOnContactFull(source, ContactsManager.getInstance().getContactById(contactId), action, autocompleteSuggestion);
    }

    public final void actOnContact(ContactSource source, DTOContact contact, ContactAction action) {
        actOnContactFull(source, contact, action, false);
    }

    /**
     * A true flag never resolves the contact and never starts the phone lookup. The action is
     * performed directly in both branches.
     */
    public final void actOnContactFull(ContactSource source, DTOContact contact, ContactAction action, boolean pictureGeneration) {
        // True means the contact is resolved on the server before the action runs, using request
        // code 9001.
        boolean doQS = true;
        if (contact != null) {
            // Recorded only for non-null contacts. callContact later reads it.
            lastSource = source;
            // Contacts that are neither LOCALCONTACT nor DIRECT, such as autocomplete, resolver or
            // social entries, may need a name resolve first. The other two types go to the phone
            // lookup below.
            if (contact.getType() != com.lanleto.logic.contacts.ContactSource.LOCALCONTACT.code && contact.getType() != com.lanleto.logic.contacts.ContactSource.DIRECT.code) {
                AnalyticsManager.getInstance().forward(new ContactActionEvent(source.label, "c:name", action, contact));
                // Decide whether the contact has to be resolved on the server before acting on it.
                if (pictureGeneration) {
                    doQS = false;
                } else if (contact.forceNoResolve()) {
                    doQS = false;
                } else if (contact.getType() == com.lanleto.logic.contacts.ContactSource.AUTOCOMPLETE.code) {
                    // For autocomplete contacts, CALL never resolves, and FULL_DETAILS resolves
                    // only without an external image. For example, FULL_DETAILS with an image
                    // gives false, while SMS gives true.
                    doQS = action != ContactAction.CALL && (action != ContactAction.FULL_DETAILS || !contact.hasExternalImage());
                } else {
                    // Social-association contacts act without resolving. Any other type in this
                    // branch resolves.
                    doQS = contact.getType() != com.lanleto.logic.contacts.ContactSource.SOCIALASSOC.code && contact.getType() != com.lanleto.logic.contacts.ContactSource.DIRECT.code;
                }
                // Offline, a toast is posted and the action runs on the data at hand, whatever
                // doQS says.
                if (!UIManager.getInstance().checkConnectivity()) {
                    AppManager.post(new OfflineModeToastRunnable(this));
                    performActionAsync(action, contact);
                } else {
                    // lastAction is stored only on the online path, because only a reply will read
                    // it.
                    lastAction = action;
                    if (doQS) {
                        pendingContact = contact;
                        // Request code 9001 marks this reply in onSuccess and onFailure. The
                        // contact's ROID goes with the query.
                        requestResolve(contact.getName(), contact.getcNamespace(), "resolving", getActionLabel(action), "recent", 9001, contact.getROID());
                    } else {
                        performActionAsync(action, contact);
                    }
                }
            } else {
                // Local and direct contacts are looked up by phone number, not resolved by name.
                AnalyticsManager.getInstance().forward(new ContactActionEvent(source.label, "Contact", action, contact));
                // The phone lookup needs all three conditions: no picture flag, a non-empty phone
                // and connectivity. Otherwise the action runs at once.
                if (!pictureGeneration && !AppManager.isNullOrEmpty(contact.getPhone()) && UIManager.getInstance().checkConnectivity()) {
                    pendingContact = contact;
                    lastAction = action;
                    // "phone" is the system service name that returns the TelephonyManager.
                    telephonyManager = (TelephonyManager) Application.getContext().getSystemService("phone");
                    String phone = contact.getPhone();
                    Application.getContext();
                    String label = getActionLabel(action);
                    String rOID = contact.getROID();
                    UIManager uiManager = UIManager.getInstance();
                    StringCache.get(StringKey.PDTITLE);
                    // Shows the progress text before the request starts. onSuccess and onFailure
                    // both dismiss it first.
                    uiManager.postDisplayText(StringCache.get(StringKey.PDTEXT));
                    // The SIM and network operator codes go with the phone number, and this object
                    // receives the reply.
                    UIManager.getInstance().startNetworkCall(phone, "caller-id", label, "recent", telephonyManager.getSimOperator(), telephonyManager.getNetworkOperator(), this, rOID);
                } else {
                    performActionAsync(action, contact);
                }
            }
        }
    }

    public static void linkSocialNetwork(DTOContact contact, SocialNetworkEnum socialNetwork, String id) {
        // saveContact returns -1 when no id is available, and then no social association is
        // written.
        int contactId = saveContact(contact, -1);
        if (contactId != -1) {
            saveSocialId(contactId, socialNetwork, id);
        }
    }

    public static void saveSocialId(int contactId, SocialNetworkEnum socialNetwork, String id) {
        // A null network writes nothing. Otherwise the network's id and the given id are stored
        // against the contact.
        if (socialNetwork != null) {
            ContactsManager.getInstance().saveSocialAssoc(contactId, socialNetwork.getId(), id);
        }
    }

    public static void linkSocialNetworkDefault(DTOContact contact, SocialNetworkEnum socialNetwork) {
        // Uses the string "-1" as the social id.
        linkSocialNetwork(contact, socialNetwork, "-1");
    }

    /**
     * Despite the name, this can write to the store: a contact not yet saved is inserted to obtain
     * its id.
     */
    public static int getContactId(DTOContact contact) {
        return saveContact(contact, -1);
    }

    /**
     * Social-association contacts are always saved again. Other contacts are looked up by external
     * id first and saved only when that lookup returns -1. In both cases an empty name is replaced
     * by the tel.
     */
    public static int saveContact(DTOContact dtoContact, int imageId) {
        int idByExternalId;
        if (dtoContact.getType() == com.lanleto.logic.contacts.ContactSource.SOCIALASSOC.code) {
            if (TextUtils.isEmpty(dtoContact.getName())) {
                dtoContact.setName(dtoContact.getTel());
            }
            idByExternalId = ContactsManager.getInstance().saveContact(imageId, dtoContact);
            // The new id is written back onto the DTO so later code can use getContactId without
            // another lookup.
            dtoContact.setContactId(idByExternalId);
            return idByExternalId;
        }
        idByExternalId = ContactsManager.getInstance().getContactIdByExternalId(dtoContact.getExternalId());
        if (idByExternalId == -1) {
            if (TextUtils.isEmpty(dtoContact.getName())) {
                dtoContact.setName(dtoContact.getTel());
            }
            idByExternalId = ContactsManager.getInstance().saveContact(imageId, dtoContact);
            dtoContact.setContactId(idByExternalId);
        }
        // When the contact already existed, the stored id is returned, but the DTO's own contactId
        // is left as it was.
        return idByExternalId;
    }

    static void recordActionFor(ContactActionHandler handler, DTOContact contact, ContactAction action) {
        // Static entry point that lets code outside this object call the private recordAction on a
        // given handler.
        handler.recordAction(contact, action);
    }

    /**
     * Saves the contact, optionally moves recent entries from the pending contact, then inserts a
     * recent entry for some actions.
     */
    private void recordAction(DTOContact contact, ContactAction action) {
        DTOContact contactByLookupKey;
        // Starts with the contact's own picture id. Only a local contact with stored photo bytes
        // replaces it.
        int pictureId = contact.getPictureId();
        if (contact.getType() == com.lanleto.logic.contacts.ContactSource.LOCALCONTACT.code) {
            // For a local contact the external id is the lookup key. The fuller stored record is
            // preferred, and the given contact is used when nothing is found.
            contactByLookupKey = ContactsManager.getInstance().loadContactByLookupKey(contact.getExternalId());
            if (contactByLookupKey == null) {
                contactByLookupKey = contact;
            }
            byte[] photoBytes = ContactsManager.getInstance().getPhotoBytes(contactByLookupKey.getExternalId());
            if (photoBytes != null) {
                // The photo bytes are stored as a new image, and the contact is saved with that
                // image's id.
                pictureId = ContactsManager.getInstance().insertImage(photoBytes);
            }
        } else {
            if (contact.getType() == com.lanleto.logic.contacts.ContactSource.AUTOCOMPLETE.code) {
                // Autocomplete contacts are retyped as RESOLVER before saving, which later makes
                // callContact create missed-call state for them.
                contact.setType(com.lanleto.logic.contacts.ContactSource.RESOLVER.code);
            }
            contactByLookupKey = contact;
        }
        // Saves the possibly reloaded record, but writes the resulting id onto the contact that
        // was passed in.
        contact.setContactId(ContactsManager.getInstance().saveContact(pictureId, contactByLookupKey));
        // Runs only when the pending contact is DIRECT and both ids are set. For example, pending
        // id 12 and saved id 40 give updateRecentContactId(12, 40).
        if (linkPending) {
            int suggestedId = pendingContact.getContactId();
            int directId = contact.getContactId();
            if (!(suggestedId == -1 || directId == -1 || pendingContact.getType() != com.lanleto.logic.contacts.ContactSource.DIRECT.code)) {
                ContactsManager.getInstance().updateRecentContactId(suggestedId, directId);
            }
            // Cleared whether or not the update ran, so a stale flag cannot affect a later action.
            linkPending = false;
        }
        // SMARTCALL is resolved first, so a contact with a phone becomes CALL, maps to -1 and gets
        // no recent entry.
        action = resolveAction(action, contact);
        int recentType;
        switch (action) {
            case FULL_DETAILS:
                recentType = 0;
                break;
            case SMS:
                recentType = 1002;
                break;
            case EMAIL:
                recentType = 1000;
                break;
            case WEB:
                recentType = 1001;
                break;
            case MAP:
                recentType = 1003;
                break;
            default:
                recentType = -1;
                break;
        }
        // Only the listed non-call actions insert a recent row stamped with the current time. Each
        // of them also enables CallerIdSettings.
        if (recentType >= 0) {
            ContactsManager.getInstance().insertRecent(contact.getContactId(), System.currentTimeMillis(), recentType);
            CallerIdSettings.getInstance().enable();
        }
    }

    private void performActionAsync(ContactAction action, DTOContact contact) {
        // Starts a new plain thread for each action rather than using AppManager.runInBackground.
        new Thread(new ChildThreadOperationRunnable(this, action, contact)).start();
    }

    // Carries out the action for the contact and shows a message when it is not supported.
    static void executeAction(ContactActionHandler handler, ContactAction action, DTOContact contact) {
        // Stays true for full details and for every social case except Skype, so those cases never
        // show the not-supported dialog.
        boolean handled = true;
        // SMARTCALL is turned into a concrete action here too, so the switch never sees it.
        ContactAction resolvedAction = resolveAction(action, contact);
        Intent intent;
        switch (resolvedAction) {
            case FULL_DETAILS:
                openFullDetails(contact);
                break;
            case CALL:
                // A null phone makes callContact dial the contact's tel.
                handled = handler.callContact(contact, null);
                break;
            case SMS:
                handled = sendSms(contact.getTel());
                break;
            case EMAIL: {
                String email = contact.getEmail();
                if (!AppManager.isNullOrEmpty(email)) {
                    // Uri.fromParts encodes the address into a mailto URI, and the subject is set
                    // to empty.
                    Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", email, null));
                    emailIntent.putExtra("android.intent.extra.SUBJECT", "");
                    // The signature preference defaults to true for email. A logged-in user gets
                    // the formatted signature with their cname and the app name, and everyone else
                    // gets the generic one.
                    if (UIManager.getInstance().getAppManager().getBooleanPref("NewEmailListPref", true)) {
                        if (UIManager.getInstance().isLoggedIn()) {
                            emailIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml("<BR>" + StringCache.getFormatted(StringKey.NEWSIGNATURE, CallerIdSettings.getInstance().getUserCname(), StringCache.get(StringKey.APP_NAME)) + "<BR>" + AppConfig.appUrl));
                        } else {
                            emailIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml("<BR>" + StringCache.get(StringKey.EMAILSIGNATURE) + "<BR>" + AppConfig.appUrl));
                        }
                    } else {
                        emailIntent.putExtra("android.intent.extra.TEXT", "");
                    }
                    UIManager.getInstance().getContext().startActivity(Intent.createChooser(emailIntent, StringCache.get(StringKey.DIALOGSENDEMAIL)));
                    break;
                }
                // With no email address the action counts as not handled, so the EMAIL
                // not-supported dialog appears.
                handled = false;
                break;
            }
            case WEB: {
                String url = contact.getUrl();
                if (url != null && !"".equals(url)) {
                    String fullUrl = !url.startsWith("http://") && !url.startsWith("https://") ? "http://" + url : url;
                    Intent webIntent = new Intent("android.intent.action.VIEW");
                    webIntent.setData(Uri.parse(fullUrl));
                    UIManager.getInstance().getContext().startActivity(webIntent);
                    handled = true;
                    break;
                }
                handled = false;
                break;
            }
            case MAP:
                // openAddress returns false only when the contact has no address.
                handled = handler.openAddress(contact);
                break;
            case ACTION_SOCIAL_FACEBOOK: {
                Intent facebookIntent = new Intent("android.intent.action.VIEW");
                // A name that starts with a letter is treated as a username path, and anything
                // else as a numeric profile id. For example, "jdoe" gives the first URL and "1234"
                // gives the second.
                if (Character.isLetter(contact.getFacebookName().charAt(0))) {
                    facebookIntent.setData(Uri.parse("http://m.facebook.com/" + contact.getFacebookName()));
                } else {
                    facebookIntent.setData(Uri.parse("http://m.facebook.com/profile.php?id=" + contact.getFacebookName()));
                }
                UIManager.getInstance().getContext().startActivity(facebookIntent);
                break;
            }
            case ACTION_SOCIAL_GOOGLEPLUS: {
                intent = new Intent("android.intent.action.VIEW");
                if (contact.getGooglePlusName().startsWith("http")) {
                    intent.setData(Uri.parse(contact.getGooglePlusName()));
                    UIManager.getInstance().getContext().startActivity(intent);
                    break;
                }
                intent.setData(Uri.parse("https://profiles.google.com/" + contact.getGooglePlusName().substring(0, contact.getGooglePlusName().indexOf('@'))));
                UIManager.getInstance().getContext().startActivity(intent);
                break;
            }
            case ACTION_SOCIAL_TWITTER: {
                Intent twitterIntent = new Intent("android.intent.action.VIEW");
                twitterIntent.setData(Uri.parse("http://twitter.com/#!/" + contact.getTwitterName()));
                UIManager.getInstance().getContext().startActivity(twitterIntent);
                break;
            }
            case ACTION_SOCIAL_LINKEDIN: {
                Intent linkedinIntent = new Intent("android.intent.action.VIEW");
                // A value that is not a URL is appended to the public-profile path. A URL is
                // opened directly.
                if (!contact.getLinkedinName().startsWith("http")) {
                    linkedinIntent.setData(Uri.parse("http://www.linkedin.com/pub/" + contact.getLinkedinName()));
                } else {
                    linkedinIntent.setData(Uri.parse(contact.getLinkedinName()));
                }
                UIManager.getInstance().getContext().startActivity(linkedinIntent);
                break;
            }
            case ACTION_SOCIAL_SKYPE: {
                String skypeID = contact.getSkypeID();
                String skypeURL = contact.getSkypeURL();
                // The installed app is used only for a non-empty id that is not itself a URL.
                // Every other case falls through to the web link below.
                if (!TextUtils.isEmpty(skypeID) && !skypeID.startsWith("http")) {
                    if (UIManager.getInstance().isSkypeInstalled()) {
                        Uri uri = Uri.parse(String.format("skype:%s?call", skypeID));
                        Intent skypeIntent = new Intent("android.intent.action.VIEW", uri);
                        skypeIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
                        skypeIntent.setFlags(268435456);
                        UIManager.getInstance().getContext().startActivity(skypeIntent);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(skypeURL) || TextUtils.isEmpty(skypeID)) {
                    skypeID = skypeURL;
                }
                if (!TextUtils.isEmpty(skypeID)) {
                    // Values that are not URLs are encoded into the web profile link.
                    // Locale.ENGLISH keeps the format independent of the device locale.
                    String skypeLink = !skypeID.startsWith("http") ? String.format(Locale.ENGLISH, "http://myskype.info/%s", Uri.encode(skypeID)) : skypeID;
                    Intent skypeWebIntent = new Intent("android.intent.action.VIEW");
                    skypeWebIntent.setData(Uri.parse(skypeLink));
                    UIManager.getInstance().getContext().startActivity(skypeWebIntent);
                    break;
                }
                // The action is marked not handled, but getNotSupportedMessage has no message for
                // social actions, so no dialog follows.
                handled = false;
                break;
            }
            case ACTION_SOCIAL_ICQ: {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://www.icq.com/people/" + contact.getICQName()));
                UIManager.getInstance().getContext().startActivity(intent);
                break;
            }
            case ACTION_SOCIAL_MSN:
                // A failed launch shows its own toast, and handled stays true.
                if (!UIManager.getInstance().launchAppByPackage("wlm", "")) {
                    Toast.makeText(UIManager.getInstance().getContext(), StringCache.get(StringKey.WINLIVENOTINSTALLED), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        // Only CALL, SMS, EMAIL, WEB and MAP have messages. For any other action a false handled
        // shows nothing.
        if (!handled) {
            String notSupportedMessage = getNotSupportedMessage(resolvedAction);
            if (!AppManager.isNullOrEmpty(notSupportedMessage)) {
                handler.showMessageDialog(String.valueOf(contact.getName()) + "\n" + notSupportedMessage, contact);
            }
        }
    }

    /**
     * Returns false only for an empty number. The signature preference defaults to false here,
     * unlike the email one, so a body is added only when it is turned on.
     */
    private static boolean sendSms(String number) {
        if (!TextUtils.isEmpty(number)) {
            Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("sms:" + number));
            intent.setFlags(268435456);
            if (UIManager.getInstance().getAppManager().getBooleanPref("NewSmsListPref", false)) {
                String str;
                if (UIManager.getInstance().isLoggedIn()) {
                    str = "\n" + StringCache.getFormatted(StringKey.NEWSIGNATURE, CallerIdSettings.getInstance().getUserCname(), StringCache.get(StringKey.APP_NAME));
                } else {
                    str = "\n" + StringCache.get(StringKey.SMSSIGNATURE);
                }
                intent.putExtra("sms_body", str);
            }
            UIManager.getInstance().getContext().startActivity(intent);
            return true;
        }
        return false;
    }

    static boolean callContactFor(ContactActionHandler handler, DTOContact contact) {
        // Static entry point to the private callContact, which then dials the contact's own tel.
        return handler.callContact(contact, null);
    }

    /**
     * Registers missed-call tracking as needed, then starts a call intent. The result says whether
     * a number was available.
     */
    private boolean callContact(DTOContact contact, String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = contact.getTel();
        }
        int id = contact.getContactId();
        Class<? extends Activity> activity = null;
        // lastSource stays null until dialNumber or actOnContactFull has run, and until then no
        // activity is registered with the notifier.
        if (lastSource != null) {
            activity = MainActivity.class;
        }
        if (activity != null) {
            MissedCallNotifier.getInstance().setMissedCallActivity(activity, id);
        }
        // Missed-call state is created only for saved contacts of RESOLVER type.
        if (id != -1 && contact.getType() == com.lanleto.logic.contacts.ContactSource.RESOLVER.code) {
            MissedCallNotifier notifier = MissedCallNotifier.getInstance();
            contact.getROID();
            notifier.createMissedCallState(id, phone, contact.isExternalSource());
        }
        // An empty phone skips the intent and returns false, which lets callers show the CALL
        // not-supported message.
        boolean z = !AppManager.isNullOrEmpty(phone);
        if (z) {
            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
            UIManager.getInstance().getContext().startActivity(intent);
        }
        return z;
    }

    /**
     * Returns false only for an empty address. Every other path returns true, including the error
     * dialog path.
     */
    final boolean openAddress(DTOContact contact) {
        String adress = contact.getAdress();
        if (adress == null || "".equals(adress)) {
            return false;
        }
        // The preference defaults to "0". Only "1" selects launching the external navigation app
        // by package.
        String mapProvider = UIManager.getInstance().getAppManager().getStringPrefOrDefault("Location Service Provider", "0");
        boolean useWaze = mapProvider.equals("1");
        if (!useWaze) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // The address goes into the query encoded, for example "geo:0,0?q=Main%20St%205&z=19".
                // Here z is the geo URI zoom level.
                intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(adress) + "&z=19"));
                UIManager.getInstance().getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                AlertDialog.Builder b = new AlertDialog.Builder(UIManager.getInstance().getContext());
                TextView myMsg = new TextView(UIManager.getInstance().getContext());
                myMsg.setPadding(20, 10, 20, 10);
                myMsg.setTextSize(18.0f);
                myMsg.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                myMsg.setText("No application installed to complete the operation");
                myMsg.setGravity(17);
                b.setView(myMsg);
                b.setPositiveButton(StringCache.get(StringKey.OKDIALOG), new ConfirmDismissListener(this));
                b.show();
                return true;
            }
        } else if (UIManager.getInstance().launchAppByPackage("waze", "geo:?q=" + Uri.encode(adress))) {
            return true;
        } else {
            // This fallback has no try/catch, unlike the default path above.
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(Uri.parse("geo:0,0?q=" + Uri.encode(adress) + "&z=19"));
            UIManager.getInstance().getContext().startActivity(intent2);
            return true;
        }
    }

    /**
     * Same flow as openAddress, but for a raw location string, with CancelDismissListener on the
     * error dialog.
     */
    private boolean openLocation(String location) {
        if (location == null || "".equals(location)) {
            return false;
        }
        String mapProvider = UIManager.getInstance().getAppManager().getStringPrefOrDefault("Location Service Provider", "0");
        boolean useWaze = mapProvider.equals("1");
        if (!useWaze) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(location) + "&z=19"));
                UIManager.getInstance().getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                AlertDialog.Builder b = new AlertDialog.Builder(UIManager.getInstance().getContext());
                TextView myMsg = new TextView(UIManager.getInstance().getContext());
                myMsg.setPadding(20, 10, 20, 10);
                myMsg.setTextSize(18.0f);
                myMsg.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                myMsg.setText("No application installed to complete the operation");
                myMsg.setGravity(17);
                b.setView(myMsg);
                b.setPositiveButton(StringCache.get(StringKey.OKDIALOG), new CancelDismissListener(this));
                b.show();
                return true;
            }
        } else if (UIManager.getInstance().launchAppByPackage("waze", "geo:?q=" + Uri.encode(location))) {
            return true;
        } else {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(Uri.parse("geo:0,0?q=" + Uri.encode(location) + "&z=19"));
            UIManager.getInstance().getContext().startActivity(intent2);
            return true;
        }
    }

    /**
     * A missing id is looked up by external id, and the result, possibly still -1, is passed to
     * the screen. Always returns true.
     */
    static boolean openFullDetails(DTOContact contact) {
        Intent intent = new Intent(UIManager.getInstance().getContext(), FullDetailsScreen.class);
        int contactId = contact.getContactId();
        if (contactId == -1) {
            contactId = ContactsManager.getInstance().getContactIdByExternalId(contact.getExternalId());
        }
        intent.putExtra(IntentKeys.contactIdExtraKey, contactId);
        // The context is cast to Activity only when UIManager reports an activity. Otherwise the
        // screen is not opened.
        if (UIManager.getInstance().hasActivity()) {
            ((Activity) UIManager.getInstance().getContext()).startActivityForResult(intent, 0);
        }
        return true;
    }

    /**
     * The message goes in a centered, padded TextView, and the OK button's ContactClickListener
     * gets the contact.
     */
    private void showMessageDialog(String message, DTOContact contact) {
        ContactClickListener clickListener = new ContactClickListener(this, contact);
        AlertDialog.Builder b = new AlertDialog.Builder(UIManager.getInstance().getContext());
        TextView myMsg = new TextView(UIManager.getInstance().getContext());
        myMsg.setPadding(20, 10, 20, 10);
        myMsg.setTextSize(18.0f);
        myMsg.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        myMsg.setText(message);
        myMsg.setGravity(17);
        b.setView(myMsg);
        b.setPositiveButton(StringCache.get(StringKey.OKDIALOG), clickListener);
        b.show();
    }

    /**
     * Returns null for any action without a message, and callers then skip the dialog.
     */
    private static String getNotSupportedMessage(ContactAction action) {
        String notSupportedMessage = null;
        switch (action) {
            case CALL:
                notSupportedMessage = StringCache.get(StringKey.NOTSUPPORTEDCALLMSG);
                break;
            case SMS:
                notSupportedMessage = StringCache.get(StringKey.NOTSUPPORTEDSMSMSG);
                break;
            case EMAIL:
                notSupportedMessage = StringCache.get(StringKey.NOTSUPPORTEDEMAILMSG);
                break;
            case WEB:
                notSupportedMessage = StringCache.get(StringKey.NOTSUPPORTEDWEBMSG);
                break;
            case MAP:
                notSupportedMessage = StringCache.get(StringKey.NOTSUPPORTEDMAPMSG);
                break;
            default:
                break;
        }
        return notSupportedMessage;
    }

    /**
     * Shows the progress text, then starts the resolve with this object as listener. The request
     * code decides which branch of onSuccess or onFailure handles the reply.
     */
    private void requestResolve(String query, String cnamespace, String purpose, String actionLabel, String recent, int requestId, String ROID) {
        UIManager instance = UIManager.getInstance();
        StringCache.get(StringKey.PDTITLE);
        // The PDTITLE lookup result is discarded, and only PDTEXT is posted as progress text.
        instance.postDisplayText(StringCache.get(StringKey.PDTEXT));
        ApiClient.getInstance().resolveExtended(this, query, cnamespace, purpose, actionLabel, recent, requestId, "", "", null, true, ROID, 6000, 0);
    }

    /**
     * Only CALL maps to "call" and SMS to "text". Every other listed action gives "details", and
     * unlisted values such as SMARTCALL give null.
     */
    private static String getActionLabel(ContactAction action) {
        switch (action) {
            case FULL_DETAILS:
                return "details";
            case CALL:
                return "call";
            case SMS:
                return "text";
            case EMAIL:
                return "details";
            case WEB:
                return "details";
            case MAP:
                return "details";
            case ACTION_SOCIAL_FACEBOOK:
            case ACTION_SOCIAL_GOOGLEPLUS:
            case ACTION_SOCIAL_TWITTER:
            case ACTION_SOCIAL_LINKEDIN:
            case ACTION_SOCIAL_SKYPE:
            case ACTION_SOCIAL_ICQ:
            case ACTION_SOCIAL_MSN:
                return "details";
            default:
                return null;
        }
    }

    @Override
    public final void onSuccess(NetworkResponse<?> response, int requestCode) {
        // The progress display is dismissed before any branch runs, so every reply path, including
        // early returns, closes it.
        UIManager.getInstance().dismissProgress();
        // While the app manager reports resolving, the flag is cleared and the reply is dropped
        // without any further action.
        if (UIManager.getInstance().getAppManager().isResolving()) {
            UIManager.getInstance().getAppManager().clearResolving();
            return;
        }
        // Codes other than 9001 and 19 are handled only for 9002 with a live callback. Any other
        // reply is ignored.
        if (requestCode != 9001 && requestCode != 19) {
            if (requestCode != 9002 || listener.get() == null) {
                return;
            }
            // A list reply is stored as suggestions and passed on with true. A single contact is
            // saved and passed on as a one-item list with false.
            if (response != null && (response.getData() instanceof ContactList)) {
                ArrayList<DTOContact> contacts = ((ContactList) response.getData()).getContacts();
                ContactsManager.getInstance().insertSuggestionContacts((DTOContact[]) contacts.toArray(new DTOContact[contacts.size()]));
                ContactsResultCallback resultsListener = listener.get();
                String number = lastNumber;
                resultsListener.onContactsReceived(contacts, true);
                return;
            }
            if (response != null && (response.getData() instanceof DTOContact)) {
                DTOContact contact = (DTOContact) response.getData();
                ContactsManager.getInstance().saveContact(contact.getPictureId(), contact);
                ArrayList<DTOContact> contacts2 = new ArrayList<>();
                contacts2.add(contact);
                ContactsResultCallback resultsListener = listener.get();
                String number = lastNumber;
                resultsListener.onContactsReceived(contacts2, false);
                return;
            }
        } else {
            // Codes 9001 and 19 expect contact data. A null payload shows the network error.
            BaseDTO nameSet = (BaseDTO) response.getData();
            if (nameSet == null) {
                UIManager.getInstance().postAlertMessage(StringCache.get(StringKey.NETMSGERR));
                return;
            }
            // A NamedDTO reply that is not a contact makes code 19 perform the pending action
            // anyway, while code 9001 shows the not-found message.
            if (nameSet instanceof NamedDTO) {
                if (requestCode == 19) {
                    performActionAsync(lastAction, pendingContact);
                    return;
                }
                UIManager.getInstance().postAlertMessage(StringCache.get(StringKey.NOTFOUNDERRMSG));
                return;
            }
            // A payload that is not a list is used only if it is a DTOContact and an action is
            // still waiting.
            if (response == null || !(response.getData() instanceof ContactList)) {
                if (response.getData() instanceof DTOContact && lastAction != null) {
                    DTOContact contact = (DTOContact) response.getData();
                    if (!AppManager.isNullOrEmpty(contact.getName())) {
                        // For code 19, the pending contact is saved and linkPending is set so
                        // recordAction can move its recent entries. The action itself runs on the
                        // reply contact.
                        if (requestCode == 19) {
                            pendingContact.setContactId(ContactsManager.getInstance().saveContact(pendingContact.getPictureId(), pendingContact));
                            linkPending = true;
                        } else {
                            ContactsManager.getInstance().saveContact(contact.getPictureId(), contact);
                        }
                        performActionAsync(lastAction, contact);
                        // Cleared so a later DTOContact reply finds no waiting action and does
                        // nothing.
                        lastAction = null;
                        return;
                    }
                    // A reply contact without a name makes code 19 act on the pending contact,
                    // while code 9001 reports not found.
                    if (requestCode == 19) {
                        performActionAsync(lastAction, pendingContact);
                        return;
                    }
                    UIManager.getInstance().postAlertMessage(StringCache.get(StringKey.NOTFOUNDERRMSG));
                }
                return;
            }
            // A list reply is always stored as suggestions. It reaches the callback only when the
            // pending contact is missing or not of RESOLVER type.
            ArrayList<DTOContact> contatctsCards = ((ContactList) response.getData()).getContacts();
            ContactsManager.getInstance().insertSuggestionContacts((DTOContact[]) contatctsCards.toArray(new DTOContact[contatctsCards.size()]));
            if (pendingContact == null || pendingContact.getType() != com.lanleto.logic.contacts.ContactSource.RESOLVER.code) {
                if (listener.get() != null) {
                    ContactsResultCallback resultsListener = listener.get();
                    String number = lastNumber;
                    resultsListener.onContactsReceived(contatctsCards, true);
                }
                return;
            }
        }
        // Reached when a RESOLVER contact gets a list reply, or when a 9002 reply is neither a
        // list nor a contact.
        UIManager.getInstance().postAlertMessage(StringCache.get(StringKey.NOTFOUNDERRMSG));
    }

    @Override
    public final void onFailure(NetworkResponse<?> response, int requestId) {
        // The same order as in onSuccess: first dismiss the progress, then drop the reply while
        // resolving.
        UIManager.getInstance().dismissProgress();
        if (UIManager.getInstance().getAppManager().isResolving()) {
            UIManager.getInstance().getAppManager().clearResolving();
        } else if (requestId == 19) {
            performActionAsync(lastAction, pendingContact);
        } else if (requestId != 9001 || pendingContact == null || pendingContact.getType() != com.lanleto.logic.contacts.ContactSource.RESOLVER.code) {
            UIManager.getInstance().postAlertMessage(StringCache.get(StringKey.NETMSGERR));
        } else {
            Toast.makeText(Application.getContext(), StringCache.get(StringKey.OFFLINE_MODE), Toast.LENGTH_LONG).show();
            performActionAsync(lastAction, pendingContact);
        }
    }

    /**
     * Only SMARTCALL changes, to the first usable action in the order phone, email, website, full
     * details, with a null contact giving CALL. For example, no phone but an email gives EMAIL.
     */
    public static ContactAction resolveAction(ContactAction action, DTOContact contact) {
        if (action != ContactAction.SMARTCALL) {
            return action;
        }
        if (contact == null || contact.hasPhone()) {
            return ContactAction.CALL;
        }
        if (contact.hasEmail()) {
            return ContactAction.EMAIL;
        }
        if (contact.hasWebsite()) {
            return ContactAction.WEB;
        }
        return ContactAction.FULL_DETAILS;
    }
}
