/*
 * Builds and sends the app's REST calls: location lookup, callname checks, network reports, number
 * resolving, update and global-list fetches, terms confirmation, remote
 * reserve/reclaim/edit/register and event announcements. Each public method picks a URL from
 * preferences or deployment settings, creates a RestRequest, adds its own query and post
 * parameters, then runs it through decorateRequest and hands it to RequestManager with a parser
 * class for the reply. decorateRequest appends the shared session parameters, language, optional
 * location, mode and logged-in user fields, so parameters added after it land later in the
 * request. The single ApiClient holds the session and transport objects that every request reuses.
 */
package com.lanleto.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanleto.DTO.ContactRecord;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.ExtraInfo;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.DTO.DataSectionList;
import com.lanleto.DTO.PlaceDetails;
import com.lanleto.DTO.ProfileData;
import com.lanleto.DTO.ServerInfo;
import com.lanleto.api.CommonParams;
import com.lanleto.logic.Application;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging.LoggerAdapter;
import com.lanleto.network.factory.ItemFactory;
import com.lanleto.network.items.ContactResponse;
import com.lanleto.network.items.ResolveResponse;
import com.lanleto.network.items.ValidateCnameResponse;
import com.lanleto.network.parser.GeolocationParser;
import com.lanleto.network.parser.ParserFactoryImpl;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppConfig;
import com.lanleto.util.AppManager;
import com.lanleto.util.LocationManager2;
import com.lanleto.util.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ApiClient {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ApiClient instance;
    
    /**
     * Its addParams is called on every request in decorateRequest, so the common parameters built
     * here go out with each call.
     */
    private CommonParams session;
    /**
     * Passed to every RestRequest constructor except the one in reportNetworks, which passes null.
     */
    private ItemFactory transport;

    /**
     * Reads the context from AppManager, so that context must be set before the first getInstance
     * call.
     */
    private ApiClient() {
        Context context = AppManager.getContext();
        
        String platform = "0.7";
        String appKey = AppConfig.appGroup;
        
        session = new CommonParams(context, platform, appKey, new LoggerAdapter());
        transport = new ParserFactoryImpl();        
    }

    
    /**
     * Lazily builds the client once; later calls return that same object, so session and transport
     * are shared by all callers.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
    
    //////////////////////////////////////////////////////////////////////// GEOLOCATION ///
    
    public final void requestLocation(final ResponseListener listener) {
        // With no UPDATESERVER preference, a deployment code of abc gives the URL abc/loc.
        final String urlLocation = getPreference("UPDATESERVER", UIManager.getInstance().getDeploymentCode()) + "/loc";
        
        RestRequest r = new RestRequest(urlLocation, listener, 1, 23, transport);
        r.addQueryParam("mode", "api_loc");
        // Type 23 keeps decorateRequest from adding mode=api_bin, so the mode sent stays api_loc
        // from the line above.
        r = decorateRequest(r, 23);
        
        // Timeout in milliseconds, six seconds.
        r.setTimeout(6000);
        r.setParserClass(GeolocationParser.class);
        
        RequestManager.getInstance().execute(r);
    }
    
    /**
     * Checks a callname against the provisioning server; the cnamespace comes from the selected
     * global entry or the home location.
     */
    public final void validateCname(final ResponseListener listener, String cname) {
        String urlValidate = getProvisioningUrl() + "/services/check_callname";

        RestRequest r = new RestRequest(urlValidate, listener, 1, 21, transport);
        r.addQueryParam("cname", cname);
        r.addQueryParam("cnamespace", getCnamespace());
        r = decorateRequest(r, 21);
        
        r.setParserClass(ValidateCnameResponse.class);
        RequestManager.getInstance().execute(r);
    }

    /**
     * Builds the fi code from the found networks. Each network is written as its short name,
     * prefixed with S unless it is LOCAL, joined by underscores, and R is added when registered.
     * For example LOCAL (short name a) and another network (short name b), registered, gives
     * a_Sb_R; a null or empty list and not registered gives N.
     */
    public final void reportNetworks(final List<SocialNetworkEnum> networks, final boolean isRegistered, String callName) {
        StringBuffer foundInString = new StringBuffer();

        boolean first = true;
        if (networks != null) {
            for (SocialNetworkEnum network : networks) {
                if (!first) {
                    foundInString.append('_');
                }
                if (network != SocialNetworkEnum.LOCAL) {
                    foundInString.append("S");
                }
    
                foundInString.append(network.getShortName());
                first = false;
            }
        }

        if (isRegistered) {
            // first is still true only when no network was written, so R is not preceded by an
            // underscore in that case.
            if (!first) {
                foundInString.append('_');
            }
            foundInString.append("R");
        }

        if (foundInString.length() == 0) {
            foundInString.append("N");
        }

        if (TextUtils.isEmpty(callName)) {
            callName = "UNKNOWN";
        }
        
        // No listener and no transport are given and no parser class is set, so the reply is not
        // handed back to any caller.
        RestRequest request = new RestRequest(getProvisioningUrl() + "/services/cis", null, 1, 23, null);
        request.addQueryParam("n", callName);
        request.addQueryParam("fi", foundInString.toString());

        // Sent only when a home location is set.
        if (!TextUtils.isEmpty(UIManager.getInstance().getHomeLocation())) {
            request.addQueryParam("cnamespace", UIManager.getInstance().getHomeLocation());
        }
        
        request = decorateRequest(request, 23);
        
        if (UIManager.getInstance().isLoggedIn()) {
            request.addQueryParam("attached_cname", CallerIdSettings.getInstance().getUserCname());
            request.addQueryParam("attached_cnamespace", CallerIdSettings.getInstance().getUserCnamespace());
            request.addQueryParam("attached_roid", CallerIdSettings.getInstance().getUserId());
        }
        
        RequestManager.getInstance().execute(request);
    }
    
    /**
     * Delegates with no roid, a timeout of -1 and has-external 0; clid fills the resolving-reason
     * slot, resolving_src the info key and resolving_id the info value.
     */
    public final void resolve(final ResponseListener responseListener, final String number, String cnamespace, String clid, String resolving_src, String resolving_id, int type, String serving_network, String home_network, Object tag, final boolean retrieve_image) {
        resolveExtended(responseListener, number, cnamespace, clid, resolving_src, resolving_id,
                        type, serving_network, home_network, tag,
                        retrieve_image,null,-1, 0); 
    }
    
    public final void resolveExtended(final ResponseListener responseListener, final String number, String cnamespace, String resolving_reason, String resolving_additional_info_key, String resolving_additional_info_value, int type, String serving_network, String home_network, Object tag, final boolean retrieve_image, String roid/*null if not relevant*/, final int timeoutMillis, int hasExternal) {
        // With no preferences set the URL is the resolver default followed by /android.
        String urlResolve = getPreference("RESOLVESERVER", "http://api.resolver.example");
        urlResolve += "/" + getPreference("RESOLVELOCATION", "android");

        RestRequest r = new RestRequest(urlResolve, responseListener, 1, type, transport);

        // roid is sent only when non-empty.
        if (!TextUtils.isEmpty(roid)) {
            r.addQueryParam("roid", roid);
        }

        r.addQueryParam("name", number);
        r.addQueryParam("cnamespace", cnamespace);

        r.addQueryParam("resolving-reason", resolving_reason);
        // Key and value are joined with a colon, so key src and value 7 give src:7; a null part is
        // written as the text null by string concatenation.
        r.addQueryParam("resolving-additional-info", resolving_additional_info_key + ":" + resolving_additional_info_value);

        // Only type 19 carries the network fields; decorateRequest also leaves out location for
        // this type.
        if (type == 19) {
            r.addQueryParam("serving-network", serving_network);
            r.addQueryParam("home-network", home_network);
        }

        r.addQueryParam("async_img", "false");
        // The preferred width is requested only when the caller asks for the image.
        if (retrieve_image == true) {
            r.addQueryParam("preferred-image-width", "500");
        }
        // Sent as a decimal string, for example 1 becomes "1".
        r.addQueryParam("has-external", new Integer(hasExternal).toString());
        DebugLog.logDebug(this, "EXTERNAL: has-external: "+hasExternal+" (" +new Integer(hasExternal).toString()+")");
        r = decorateRequest(r, type);
        r.setTag(tag);
        r.setParserClass(ResolveResponse.class);
        // Set after decorateRequest; the -1 passed by resolve reaches RestRequest unchanged.
        r.setTimeout(timeoutMillis);
           
        // The analytics event with the resolving reason is forwarded before the request runs, so
        // it is recorded whatever the outcome.
        AnalyticEvent e = new AnalyticEvent();
        e.close();
        e.setEventType(AnalyticEventEnum.ACTION_RESOLVE);        
        e.putData("REASON", resolving_reason);
        AnalyticsManager.getInstance().forward(e);
        
        RequestManager.getInstance().execute(r);
    }
    
    public final void checkForUpdates(final ResponseListener listener) {
        // Built from the deployment code; see getUpdatesUrl.
        String urlUpdates = getUpdatesUrl();

        RestRequest r = new RestRequest(urlUpdates, listener, 1, 17, transport);
        r.addQueryParam("key", "");
        // getPreference already falls back to an empty string; the non-null second argument means
        // firstNonNull always has a value to return.
        r.addQueryParam("default-cnamespace", com.google.common.base.MoreObjects.firstNonNull(getPreference("CNAMESPACE", ""), ""));
        r = decorateRequest(r, 17);

        r.setTag(null);
        r.setTimeout(6000);

        // The parser is the DTO AppConfig, not the util AppConfig used for the app group.
        r.setParserClass(com.lanleto.DTO.AppConfig.class);
        RequestManager.getInstance().execute(r);
    }
    
    public final void confirmTerms(final ResponseListener listener) {
        String urlConfirmTerms = getUpdatesUrl() + "/actions/confirm-terms_and_conditions";

        RestRequest r = new RestRequest(urlConfirmTerms, listener, 1, 20, transport);
        // Reads the device id through TelephonyManager, which needs the phone state permission on
        // Android.
        r.addQueryParam("imei", ((TelephonyManager) Application.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());

        ArrayList<ExtraInfo> getLocationList = UIManager.getInstance().getLocationList();
        String sLang = UIManager.getInstance().getLanguage().toLowerCase();
        String sResourceID = "";
        String sVersion = "";

        // Finds the entry whose language matches the current UI language, ignoring case; if
        // several match the last one wins, and if none match both fields are sent empty.
        if (getLocationList != null) {
            for (int i = 0; i < getLocationList.size(); i++) {
                ExtraInfo temp = getLocationList.get(i);
                if (temp.getLanguage().toLowerCase().equals(sLang)) {
                    sResourceID = temp.getResourceId();
                    sVersion = temp.getVersion();
                }
            }
        }

        r.addQueryParam("resource-id", sResourceID);
        r.addQueryParam("version", sVersion);
        
        r = decorateRequest(r, 20);
        
        r.setParserClass(ContactResponse.class);
        RequestManager.getInstance().execute(r);
    }
    
    public final void fetchGlobal(final ResponseListener listener, String clid) {
        // With no GLOBAL_NETWORK preference the URL is empty.
        String urlGlobal = getPreference("GLOBAL_NETWORK", "");

        RestRequest r = new RestRequest(urlGlobal, listener, 1, 16, transport);
        r.addQueryParam("default-cnamespace", com.google.common.base.MoreObjects.firstNonNull(getPreference("CNAMESPACE", ""), ""));
        r = decorateRequest(r, 16);
        
        // The clid is attached as the tag so the listener can tell which request a reply belongs
        // to.
        r.setTag(clid);
        r.setTimeout(6000);

        r.setParserClass(DTOGlobal.class);
        RequestManager.getInstance().execute(r);
    }

    /**
     * Sends the captcha plus one block of numbered parameters and one image file per contact that
     * attachContacts includes.
     */
    public final void remoteReserve(final ResponseListener listener, final String captcha_code, ArrayList<ContactRecord> data) {
        String urlReserve = getProvisioningUrl() + "/services/remote_reserve";

        RestRequest r = new RestRequest(urlReserve, listener, 6, 15, transport);
        r.addQueryParam("captcha_code", captcha_code);

        r = decorateRequest(r, 15);
        // Runs after decorateRequest, so the per-contact fields follow the common parameters.
        r = attachContacts(r, data);
        r.setFilePath(null);

        r.setParserClass(DataSectionList.class);
        RequestManager.getInstance().execute(r);
    }
    
    /**
     * The captcha code is sent under the reserved-token parameter name, not as captcha_code.
     */
    public final void remoteReclaim(final ResponseListener listener, final String captcha_code, final String cname) {
        String urlReclaim = getProvisioningUrl() + "/services/remote_reclaim";

        RestRequest r = new RestRequest(urlReclaim, listener, 1, 14, transport);
        r.addQueryParam("md_cname", cname);
        r.addQueryParam("md_reserved_token", captcha_code);
        r = decorateRequest(r, 14);

        r.setParserClass(ProfileData.class);
        RequestManager.getInstance().execute(r);
    }
    
    /**
     * Sends callname and password as query parameters and expects place details back.
     */
    public final void remoteEdit(final ResponseListener listener, final String cname, final String cnamePass) {
        String urlEdit = getProvisioningUrl() + "/services/remote_edit";

        RestRequest r = new RestRequest(urlEdit, listener, 1, 10, transport);
        r.addQueryParam("md_cname", cname);
        r.addQueryParam("md_cname_pass", cnamePass);
        r.addQueryParam("cnamespace", getCnamespace());

        r = decorateRequest(r, 10);
        
        r.setParserClass(PlaceDetails.class);
        RequestManager.getInstance().execute(r);
    }
    
    public final void remoteEditFacebook(final ResponseListener listener, final String cname, final String cnamePass, FacebookUserDetailsResponseItem details) {
        String urlEdit = getProvisioningUrl() + "/services/remote_edit";

        RestRequest r = new RestRequest(urlEdit, listener, 2,
                12, transport);
        r.addQueryParam("md_cname", cname);
        r.addQueryParam("md_cname_pass", cnamePass);
        r.addQueryParam("cnamespace", getCnamespace());

        r = decorateRequest(r, 12);

        // attached_roid is added only when a user id is set and non-empty.
        if (CallerIdSettings.getInstance().getUserId() != null && !TextUtils.isEmpty(CallerIdSettings.getInstance().getUserId())) {
            r.addQueryParam("attached_roid", CallerIdSettings.getInstance().getUserId());
        }

        if (details != null) {
            // Posts the Facebook username when it is non-empty, otherwise the Facebook id.
            r.addPostParam("md_facebook", (details.getUsername() != null && !"".equals(details.getUsername())) ? details.getUsername() : details.getId());
        }

        r.setParserClass(PlaceDetails.class);
        RequestManager.getInstance().execute(r);
    }
    
    /**
     * Name, password, display name and email travel as query parameters, the profile fields as
     * post parameters.
     */
    public final void remoteEditFull(final ResponseListener listener, final String cname, final String cnamePass, final String displayName, final String email, final String photo, 
            final String city, final String street, final String number, final String website, final String twitter, 
            final String facebook,  final String googlepluss, final String linkedin, final String skype, final String icq, 
            final String memsnger,  final String wpdesc, final String workingHours, final String instagram, final String phone2, final String md_fax) {
        String urlEdit = getProvisioningUrl() + "/services/remote_edit";

        RestRequest r = new RestRequest(urlEdit, listener, 6, 13, transport);
        r.addQueryParam("md_cname", cname);
        r.addQueryParam("md_cname_pass", cnamePass);
        r.addQueryParam("md_display_name", displayName);
        r.addQueryParam("md_email", email);
        r.addQueryParam("cnamespace", getCnamespace());

        r = decorateRequest(r, 13);

        // A file path is set only when a photo path is given.
        if (photo != null) {
            r.setFilePath(photo);
        }

        r.addPostParam("md_city", city);
        r.addPostParam("md_street", street);
        r.addPostParam("md_house_number", number);
        r.addPostParam("md_website", website);
        r.addPostParam("md_twitter", twitter);
        r.addPostParam("md_facebook", facebook);
        r.addPostParam("md_googleplus", googlepluss);
        r.addPostParam("md_linkedin", linkedin);
        r.addPostParam("md_skype", skype);
        r.addPostParam("md_icq", icq);
        r.addPostParam("md_msn_messenger", memsnger);

        r.addPostParam("md_web_page_description", wpdesc);
        r.addPostParam("md_workingHours", workingHours);
        r.addPostParam("md_instagram", instagram);
        r.addPostParam("md_phone2", phone2);
        r.addPostParam("md_fax", md_fax);        
        
        r.setParserClass(PlaceDetails.class);
        RequestManager.getInstance().execute(r);
    }
    
    /**
     * Like remoteEditFull with type 113 and fewer profile fields, plus an optional roid sent as
     * attached_roid when non-empty.
     */
    public final void remoteEditAttached(final ResponseListener listener, final String cname, final String cnamePass, final String displayName, final String email, final String photo, 
            final String city, final String street, final String number, final String website, final String twitter, 
            final String facebook,  final String googlepluss, final String linkedin, final String skype, final String icq, 
            final String memsnger, String roid) {
        String urlEdit = getProvisioningUrl() + "/services/remote_edit";

        RestRequest r = new RestRequest(urlEdit, listener, 6, 113, transport);
        r.addQueryParam("md_cname", cname);
        if (!TextUtils.isEmpty(roid)) {
            r.addQueryParam("attached_roid", roid);        
        }
        r.addQueryParam("md_cname_pass", cnamePass);
        r.addQueryParam("md_display_name", displayName);
        r.addQueryParam("md_email", email);
        r.addQueryParam("cnamespace", getCnamespace());

        r = decorateRequest(r, 113);

        if (photo != null) {
            r.setFilePath(photo);
        }

        r.addPostParam("md_city", city);
        r.addPostParam("md_street", street);
        r.addPostParam("md_house_number", number);
        r.addPostParam("md_website", website);
        r.addPostParam("md_twitter", twitter);
        r.addPostParam("md_facebook", facebook);
        r.addPostParam("md_googleplus", googlepluss);
        r.addPostParam("md_linkedin", linkedin);
        r.addPostParam("md_skype", skype);
        r.addPostParam("md_icq", icq);
        r.addPostParam("md_msn_messenger", memsnger);

        r.setParserClass(PlaceDetails.class);
        RequestManager.getInstance().execute(r);
    }
    
    public final void remoteRegister(final ResponseListener listener, final String cname, final String displayName, final String email, final String captcha_code, final String phoneValidationCode,
            final String phoneCountryPrefix, final String phonePrefix, final String phone, final boolean newPhoto, final boolean isReclaimButton, File certFile, final ProfileData data) {
        // The reclaim flag chooses the register-reclaim endpoint instead of plain register.
        String urlEdit = getProvisioningUrl() + (isReclaimButton ? "/services/remote_register_reclaim" : "/services/remote_register");

        RestRequest r = new RestRequest(urlEdit, listener, 6, 11, transport);
        r.addQueryParam("md_cname", cname);
        r.addQueryParam("cnamespace", getCnamespace());

        r.addQueryParam("md_phone_country_prefix", phoneCountryPrefix);
        r.addQueryParam("md_phone_prefix", phonePrefix);
        r.addQueryParam("md_phone", phone);

        // Captcha and phone validation code are sent only for a plain register; the captcha only
        // when non-null.
        if (!isReclaimButton) {
            if (captcha_code != null) {
                r.addQueryParam("captcha_code", captcha_code);
            }
            r.addQueryParam("phone_validation_code", phoneValidationCode);
        }

        r = decorateRequest(r, 11);

        // A new certificate file wins when present and newPhoto is set; otherwise a reclaim uses
        // data.getBio() as the path, which needs data to be non-null, and a plain register sends
        // no file.
        if (certFile != null && newPhoto) {
            r.setFilePath(certFile.getPath());
        } else if (isReclaimButton) {
            r.setFilePath(data.getBio());
        } else {
            r.setFilePath(null);
        }

        r.addPostParam("md_display_name", displayName);
        r.addPostParam("md_email", email);

        r.setParserClass(ServerInfo.class);
        RequestManager.getInstance().execute(r);
    }

    public final void announceEvent(final String notifcationService, final String event, final String eventNotificationId, final ResponseListener listener) {
        // Nothing is sent when AppManager.isNullOrEmpty reports the provisioning URL as empty.
        if (AppManager.isNullOrEmpty(getProvisioningUrl()))
            return;
        
        String urlAnnounceEvent = getProvisioningUrl() + "/announceEvent";

        RestRequest r = new RestRequest(urlAnnounceEvent, listener, 1, 801, transport);

        r.addQueryParam("event-notification-id", eventNotificationId);
        r.addQueryParam("event", event);
        r.addQueryParam("event-notification-service", notifcationService);
        r.addQueryParam("cnamespace", getCnamespace());
        
        r = decorateRequest(r, 801);

        r.setParserClass(ContactResponse.class);
        RequestManager.getInstance().execute(r);
    }
    
    //////////////////////////////////////////////////////////////////////////// UTILS ///
    
    private static String getUpdatesUrl() {
        // Appends a slash and the UPDATELOCATION preference unless the deployment code already
        // ends with updates; abc becomes abc/updates with the default, while abc/updates stays as
        // it is.
        String updatesServer = UIManager.getInstance().getDeploymentCode();
        
        if (!updatesServer.endsWith("updates")) {
            updatesServer = updatesServer + "/" + getPreference("UPDATELOCATION", "updates");
        }
        
        return updatesServer;
    }
    
    /**
     * The PROVISIONING_SERVER setting wins; its default is the matching global entry's
     * provisioning server, or an empty string when no entry matches.
     */
    private static String getProvisioningUrl() {
        DTOGlobal base = findGlobal(UIManager.getInstance().getSelectedDeployment());
        
        if (base != null) {
            return UIManager.getInstance().getStringSetting("PROVISIONING_SERVER", base.getProvisioningServer());
        } else {
            return UIManager.getInstance().getStringSetting("PROVISIONING_SERVER", "");
        }
    }
    
    /**
     * A matching global entry's short cnamespace takes priority over the home location.
     */
    private static String getCnamespace() {
        String homeCnamespace = UIManager.getInstance().getHomeLocation();
        DTOGlobal global = findGlobal(UIManager.getInstance().getSelectedDeployment());
        if (global != null) {
            return global.get_shortCnamespace();
        } else {
            return homeCnamespace;
        }
    }
    
    /**
     * Asks UIManager to refresh the global list when it is null or empty, then searches it only if
     * its first entry has a non-empty provisioning server. Returns the first entry whose
     * deployment id equals the argument, or null when none does.
     */
    private static DTOGlobal findGlobal(final String deployment) {
        if (UIManager.getInstance().getGlobalList() == null || (UIManager.getInstance().getGlobalList() != null && UIManager.getInstance().getGlobalList().isEmpty())) {
            UIManager.getInstance().refreshGlobalNetwork();
        }

        if (UIManager.getInstance().getGlobalList() != null && !UIManager.getInstance().getGlobalList().isEmpty() && UIManager.getInstance().getGlobalList().get(0).getProvisioningServer() != null
                && !"".equals(UIManager.getInstance().getGlobalList().get(0).getProvisioningServer())) {
            for (DTOGlobal sg : UIManager.getInstance().getGlobalList()) {
                // Equality is checked on the entry's deployment id, so an entry with a null id
                // would throw here.
                if (sg.getDeploymentId().equals(deployment))
                    return sg;
            }
        }

        return null;
    }
    
    /**
     * Maps null and empty to an empty string and returns any other value as given.
     */
    private static String orEmpty(final String value) {
        return (value == null || TextUtils.isEmpty(value)) ? "" : value;
    }

    /**
     * Adds the parameters shared by all requests and returns the same request object. Callers
     * assign the result back, and parameters added before this call precede these.
     */
    private RestRequest decorateRequest(final RestRequest request, final int requestType) {

        session.addParams(request);

        // Uses the stored ISO language, defaulting to en.
        request.addQueryParam("current-language", PreferenceStore.getString("com.lanleto.consts.isoLang", "en"));
        
        // The location checkbox preference defaults to true, so location is sent until the user
        // turns it off.
        boolean sendLocation = PreferenceManager.getDefaultSharedPreferences(Application.getContext()).getBoolean("CheckBoxLocationPref", true);
        
        // Location is added only when a last location exists, the type is not 19, and neither
        // coordinate is exactly zero; a latitude of exactly 0 therefore sends no location.
        if (sendLocation 
                && LocationManager2.getInstance().getLastLocation() != null 
                && requestType != 19
                && LocationManager2.getInstance().getLastLocation().getLatitude() != 0
                && LocationManager2.getInstance().getLastLocation().getLongitude() != 0) {
            request.addQueryParam("lat", LocationManager2.getInstance().getLastLocation().getLatitude() + "");
            request.addQueryParam("long",
                    LocationManager2.getInstance().getLastLocation().getLongitude() + "");
        }
        
        // Every type except 23 gets mode=api_bin.
        if (requestType != 23) {
            request.addQueryParam("mode", "api_bin");
        }
        
        boolean isAttached = UIManager.getInstance().isLoggedIn();
        
        // Logged-in users add their callname, cnamespace and id; the last two are sent as empty
        // strings when unset.
        if (isAttached) {
            request.addQueryParam("attached_cname", CallerIdSettings.getInstance().getUserCname());
            request.addQueryParam("attached_cnamespace", orEmpty(CallerIdSettings.getInstance().getUserCnamespace()));
            request.addQueryParam("attached_roid", orEmpty(CallerIdSettings.getInstance().getUserId()));
        }
        
        return request;
    }
    
    /**
     * Reads the default shared preferences; any exception is logged and the default returned, so
     * callers always get a value or the given default.
     */
    private static String getPreference(final String key, final String defaultValue) {
        String value;
        try {
            value = PreferenceManager.getDefaultSharedPreferences(Application.appContext).getString(key, defaultValue);
        } catch (Exception e) {
            DebugLog.logErrorWithTrace("prefs", e.toString(), e);
            value = defaultValue;
        }
        return value;
    }
    
    /**
     * Numbers contacts from 1, skipping any whose count is 2, so counts 1, 2 and 3 give parameter
     * suffixes 1 and 2. Each included contact adds six query parameters and, when its image is
     * written, one file path.
     */
    private static RestRequest attachContacts(final RestRequest request, final ArrayList<ContactRecord> contacts) {
        final String cnamespace = getCnamespace().toLowerCase();
        int id = 1;
        
        for (ContactRecord contact : contacts) {
            if (contact.getCount() != 2) {
                DTOContact ContactObject = contact.getContact();

                String cname = ContactObject.getName();
                String phone = ContactObject.getTel();
                String email = ContactObject.getEmail();
                String website = ContactObject.getUrl();
                String street = ContactObject.getAdress();

                // Deletes every character the class matches from the phone before sending it;
                // getTel must not return null here.
                phone = phone.replaceAll("[^\\d&&[^'+']]", "");

                request.addQueryParam("md_cname_" + id, cname);
                request.addQueryParam("cnamespace_" + id, cnamespace);
                request.addQueryParam("md_primary_phone_" + id, phone);
                request.addQueryParam("md_email_" + id, email);
                request.addQueryParam("md_website_" + id, website);
                request.addQueryParam("md_street_" + id, street);

                // A failure while writing the image is logged and skipped; the text fields for
                // that contact are already added and the id still advances.
                try {
                    Bitmap bitmap = ContactObject.getBitmap();
                    // The temp file name depends only on id, so each call reuses and overwrites
                    // temp1.jpg, temp2.jpg and so on.
                    File destination = tempImageFile(id);

                    FileOutputStream fos = new FileOutputStream(destination);
                    try {
                        // Writes the bitmap as JPEG at quality 32 of 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 32, fos);

                        fos.flush();
                    } finally {
                        // Closed in finally so the stream is released even if compress or flush
                        // throws.
                        fos.close();
                    }

                    if (destination != null) {
                        request.addFilePath(destination.getPath());
                    } else {
                        request.addFilePath(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.logException(e);
                }

                // Only included contacts advance the id, keeping suffixes consecutive.
                ++id;
            }
        }
        
        return request;
    }
    
    /**
     * Returns cache/<package name>/temp<id>.jpg as a fresh empty file, deleting any earlier one
     * first.
     */
    private static File tempImageFile(final int id) {
        final File cacheFile = Application.appContext.getCacheDir();
        File root = new File(cacheFile, Application.appContext.getPackageName());
        
        // Creates the package folder inside the cache directory on first use.
        if (!root.exists()) {
            root.mkdir();
        }
        
        File image = new File(root, "temp" + id + ".jpg");
        
        if (image.exists()) {
            image.delete();
        }

        // An IOException is logged and the file object is still returned, so the caller's write
        // decides whether it works.
        try {
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.logException(e);
        }

        return image;
    }
}
