package com.lanleto.shared.analytics;

import com.lanleto.logic.IKeepable;

/**
 * Event types carried by AnalyticEvent; the string constants below are the keys and values of its
 * data map. Renaming or reordering constants changes name() and ordinal().
 */
public enum AnalyticEventEnum implements IKeepable {

    ACTION_DIAL,
    ACTION_SMS,
    ACTION_EMAIL,
    ACTION_FULL_DETAILS,
    ACTION_MAP,
    ACTION_HOMEPAGE,
    ACTION_SOCIAL,
    ACTION_SAVE_CONTACT,
    ACTION_STAR_CONTACT,
    ACTION_STARTUP,
    ACTION_CONTACTS_LOADED,
    ACTION_LOGIN,
    ACTION_REGISTER,
    ACTION_RESOLVE,
    SETTINGS_SAVE,
    SETTINGS_LANG,
    ACTION_RESERVE,
    ACTION_SHARE,
    ACTION_UPDATE_DETAILS,
    ACTION_HELP,
    ACTION_CONTACT,
    ACTION_FAV_REC,
    UPDATE_DIALOG,
    GCN_UPDATE,
    ACTION_RECLAIM,
    CALLERID,
    REQUEST,
    ACTION_TC, 
    
    EXCEPTION,
    ACTION_PPI_SENT,

    ACTION_INVITE_SELECTED,
    ACTION_INVITE_SMS,
    ACTION_INVITE_MAIL,
    ACTION_SOCIAL_LOGIN,
       
    ACTION_CALLER_ID_DISMISSED,
    ACTION_SOCIAL_NETWORK_ENGAGED,
    ACTION_CALLERID_DISABLED,
    ACTION_CALLERID_ENABLED,
    ACTION_CALLER_ID_DISPLAYED,
    
    MATCHED_NAME,
    MATCHED_PICTURE,
    
    SOCIAL_FEED_LOADED,
    // Notification execution message
    DMN_EXECUTION_MSG_DISPLAYED,
    
    // Notification execution btn pressed
    DMN_EXECUTION_BTN_PRESSED,
    
    CALLERID_PRECALL_ACTION,
    CALLERID_INCALL_ACTION,
    CALLERID_POSTCALL_ACTION,
    
    JS_RESULTS_RETREIVED,
    
    // Missed call notifications enabled/disabled
    MISSED_CALL_NOTIFICATION_SETTINGS, 
    
    // Notification displayed
    MISSED_CALL_NOTIFICATION_DISPLAYED,
    
    // Notification clicked
    MISSED_CALL_NOTIFICATION_CLICKED,
    
	// Performed when a call happened
    ON_CALL,
    
    ON_AB_TEST_CALLAERID_REGISTERED,
    ON_AB_TEST_CALLERID_STARTED,
    
    GET_STARTED_VIEWED,
    
    ON_FAILED_TO_ANSWER_CALL,
    
    ON_SOCKETIMEOUT,
    
    LIGHTREG_SKIP_PRESSED,
    LIGHTREG_BACK_PRESSED,
    LIGHTREG_FBCONNECT_PRESSED,
    LIGHTREG_FBCONNECT_PRESSED_NO_SIGNUP,
    LIGHTREG_SIGNUP_PRESSED,
    LIGHTREG_SIGNIN_PRESSED,
    WEB_VIEW_JS_INIT,
    WEB_VIEW_JS_LOAD_STARTED,
    WEB_VIEW_JS_LOAD_FINISHED_LOCAL,
    WEB_VIEW_JS_LOAD_FINISHED_SERVER,
    WEB_VIEW_JS_RESET,
    WEB_VIEW_JS_LOAD_ERROR,
    WEB_VIEW_JS_EVAL_ERROR,

    SPECIAL_ACTION_BUTTON_PRESSED;
    
    // Action intent sub-arguments
    public static final String ACTION = "action";
    public static final String DIRECTION = "direction";

    // Values = "js" for JavaScript or "resolver" for default resolver
    public static final String MATCH_SOURCE = "source";

    // Values = VALUE_ORIGIN_XXX
    public static final String ORIGIN = "ORIGIN";

    public static final String SETTING = "setting";
    public static final String SOCIAL_ACTION = "SOCIAL_ACTION";

    // Source of information. "Resolver - from the default resolver
    // JS = from the JS resolver
    public static final String SOURCE_JAVASCRIPT = "js";
    /**
     * SOURCE_JAVASCRIPT and SOURCE_RESOLVER are the values for the MATCH_SOURCE key.
     */
    public static final String SOURCE_RESOLVER = "resolver";

    // Values = VALUE_TARGET_XXX
    public static final String TARGET = "TARGET";
    
    // Values.
    public static final String VALUE_BOOL_FALSE = "false";
    /**
     * These are the exact strings putFlag stores, so flags read as "true" and "false".
     */
    public static final String VALUE_BOOL_TRUE = "true";
    public static final String VALUE_CONTACT_COUNT = "contact_count";      // String: Number of contacts loaded at startup
    public static final String VALUE_GROUP = "group";
    public static final String VALUE_LASTPAGE_VIEWED = "last_page_viewed"; // String: ;last;page;
    /**
     * ORIGIN values are plain strings with mixed casing ("help" and "startup" are lower case);
     * changing any spelling changes the reported value.
     */
    public static final String VALUE_ORIGIN_CALLERID = "CallerID";
    public static final String VALUE_ORIGIN_CONTACTS = "Contacts";
    public static final String VALUE_ORIGIN_DIALER = "Dialer";
    public static final String VALUE_ORIGIN_FAVORITES = "Favorites";
    public static final String VALUE_ORIGIN_FULLDETAILS = "FullDetails";
    public static final String VALUE_ORIGIN_HELP = "help";
    public static final String VALUE_ORIGIN_JAVASCRIPT_WIDGET = "JavaScriptWidget";
    public static final String VALUE_ORIGIN_LONGCLICK = "LongClick";
    public static final String VALUE_ORIGIN_RECENTS = "Recents";
    public static final String VALUE_ORIGIN_STARTUP = "startup";
    public static final String VALUE_PREVCLICKED_COUNT = "previous_clicked"; // String: 1 if previous selection was clicked
    public static final String VALUE_SKIPPED = "skipped";
    public static final String VALUE_SUCCESS = "success";

    // Information targeted at a user/caller CNAME
    public static final String VALUE_TARGET_CNAME = "c:name";
    // Information targeted at raw (but resolved) contact information
    public static final String VALUE_TARGET_CONTACT = "Contact";
    // Information targeted at a common free VoIP NUMBER
    public static final String VALUE_TARGET_FREENUMBER = "FreeNumber";
    
}
