/*
 * Holds the string identifiers as public compile-time int constants. The 34 values fill the block
 * 2131165184 to 2131165217, each number used exactly once. The fields are listed in case-sensitive
 * name order, capitals first, while the numbers follow a different order, so a field's position
 * says nothing about its value.
 */
package com.lanleto;

/** String resource IDs. */
public final class StringRes {
    /**
     * The three Lng entries are consecutive, 2131165212 to 2131165214, and sit just below the
     * Roaming group.
     */
    public static final int LngEnglish = 2131165212;
    public static final int LngGerman = 2131165213;
    public static final int LngHebrew = 2131165214;
    /**
     * In this group source order and numeric order run opposite: RoaminfIgnore is 2131165217,
     * RoamingAPN 2131165216 and RoamingAlert 2131165215, so the value falls by one on each line
     * going down.
     */
    public static final int RoaminfIgnore = 2131165217;
    public static final int RoamingAPN = 2131165216;
    public static final int RoamingAlert = 2131165215;
    public static final int SearchContacts = 2131165211;
    /**
     * app_name holds the lowest value of the block, 2131165184, offset zero; by the same count
     * search_cnames at 2131165210 is offset 26.
     */
    public static final int app_name = 2131165184;
    public static final int com_facebook_choose_friends = 2131165200;
    public static final int com_facebook_dialogloginactivity_ok_button = 2131165185;
    public static final int com_facebook_internet_permission_error_message = 2131165204;
    public static final int com_facebook_internet_permission_error_title = 2131165203;
    public static final int com_facebook_loading = 2131165202;
    public static final int com_facebook_loginview_cancel_action = 2131165191;
    public static final int com_facebook_loginview_log_in_button = 2131165187;
    public static final int com_facebook_loginview_log_out_action = 2131165190;
    public static final int com_facebook_loginview_log_out_button = 2131165186;
    public static final int com_facebook_loginview_logged_in_as = 2131165188;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131165189;
    public static final int com_facebook_logo_content_description = 2131165192;
    public static final int com_facebook_nearby = 2131165201;
    public static final int com_facebook_picker_done_button_text = 2131165199;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131165197;
    public static final int com_facebook_placepicker_subtitle_format = 2131165196;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131165198;
    public static final int com_facebook_requesterror_password_changed = 2131165207;
    public static final int com_facebook_requesterror_permissions = 2131165209;
    public static final int com_facebook_requesterror_reconnect = 2131165208;
    public static final int com_facebook_requesterror_relogin = 2131165206;
    public static final int com_facebook_requesterror_web_login = 2131165205;
    public static final int com_facebook_usersettingsfragment_log_in_button = 2131165193;
    public static final int com_facebook_usersettingsfragment_logged_in = 2131165194;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 2131165195;
    public static final int search_cnames = 2131165210;
}
