/*
 * Holds a flat table of int identifiers, one public static final field per drawable name, with no
 * methods, no mutable state and nothing that runs at runtime. Callers read the fields directly by
 * name. The 373 values run consecutively from 2130837504 to 2130837876 in the same order as the
 * field names sorted by character code, so each value equals 2130837504 plus the field's
 * zero-based position in the list.
 */
package com.lanleto;

/**
 * Declared final, so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one, but an instance carries nothing, so every field is meant to be read statically
 * as DrawableResources.name. Every initializer is a literal, which makes each field a compile-time
 * constant that javac copies into the classes that use it.
 */
public final class DrawableResources {
    /**
     * First field and base of the sequence, at position zero. It sorts ahead of every lowercase
     * name because '_' has a lower character code than 'a'. It differs from
     * profile_white_row_horizontal_seperator further down only by the leading underscore, and the
     * two are separate ids: 2130837504 here, 2130837805 there.
     */
    public static final int _profile_white_row_horizontal_seperator = 2130837504;
    /**
     * Position one, so 2130837504 + 1 = 2130837505. Its counterpart without the underscore,
     * signin_pressed, is a different id, 2130837830, and code using one does not receive the
     * other.
     */
    public static final int _signin_pressed = 2130837505;
    public static final int action_item_btn = 2130837506;
    public static final int action_item_selected = 2130837507;
    public static final int address_icon = 2130837508;
    /**
     * The four arrow_ fields sit at positions 5 to 8 and hold 2130837509 to 2130837512, one apart,
     * because their names sort together and nothing else falls between them.
     */
    public static final int arrow_down = 2130837509;
    public static final int arrow_left = 2130837510;
    public static final int arrow_right = 2130837511;
    public static final int arrow_up = 2130837512;
    public static final int asterisk = 2130837513;
    public static final int avatar = 2130837514;
    public static final int avatar_placeholder = 2130837515;
    public static final int back = 2130837516;
    public static final int back_button = 2130837517;
    public static final int back_button_background = 2130837518;
    public static final int back_button_pressed = 2130837519;
    /**
     * Since these are compile-time constants, a class compiled against this one holds its own copy
     * of each value. Changing a number here without recompiling those classes leaves them with the
     * old value, so any edit means rebuilding every user.
     */
    public static final int bgdark = 2130837520;
    public static final int bkg_selector = 2130837521;
    public static final int black_input_field = 2130837522;
    public static final int book = 2130837523;
    public static final int bottombar_background = 2130837524;
    /**
     * A shorter name sorts before a longer name it begins, so bottombar_background (2130837524)
     * comes first. Inserting a new field anywhere while keeping the run consecutive shifts every
     * later value by one; inserting just above this line would move it from 2130837525 to
     * 2130837526.
     */
    public static final int bottombar_background_old = 2130837525;
    public static final int bottombar_contacts_icon_normal = 2130837526;
    public static final int bottombar_contacts_icon_selected = 2130837527;
    public static final int bottombar_dialer_icon_normal = 2130837528;
    public static final int bottombar_dialer_icon_selected = 2130837529;
    public static final int bottombar_favorites_icon_normal = 2130837530;
    public static final int bottombar_favorites_icon_selected = 2130837531;
    public static final int bottombar_recent_icon_normal = 2130837532;
    public static final int bottombar_recent_icon_selected = 2130837533;
    /**
     * bottombar_settingselp and bottombar_settingshelp sort by their first differing character,
     * 'e' before 'h', giving 2130837534 and 2130837535. The identifiers are referenced exactly as
     * spelled, so renaming either one breaks every reference to it at compile time.
     */
    public static final int bottombar_settingselp_icon_normal = 2130837534;
    public static final int bottombar_settingshelp_icon_selected = 2130837535;
    public static final int bottombar_social_id_normal = 2130837536;
    public static final int bottombar_social_id_selected = 2130837537;
    public static final int button = 2130837538;
    public static final int call_button = 2130837539;
    public static final int call_button_selected = 2130837540;
    /**
     * check_box_checked (2130837541) and checkbox_checked (2130837542) are separate ids. The first
     * sorts earlier because '_' comes before 'b'.
     */
    public static final int check_box_checked = 2130837541;
    public static final int checkbox_checked = 2130837542;
    public static final int checkbox_selector = 2130837543;
    public static final int checkbox_unchecked = 2130837544;
    public static final int cid_closebtn = 2130837545;
    public static final int cid_detailedcard_bottomnoactionbar = 2130837546;
    public static final int cid_header_bkg_layers = 2130837547;
    public static final int cid_panel_close_btn_normal = 2130837548;
    public static final int cid_panel_close_btn_press = 2130837549;
    public static final int cid_panel_imgcover_cropped = 2130837550;
    public static final int cid_settingsicon = 2130837551;
    public static final int cid_socialcardbkg = 2130837552;
    public static final int cid_topbar_bg = 2130837553;
    public static final int cid_topbar_expend_cmn_icon = 2130837554;
    public static final int clalit_banner_android = 2130837555;
    public static final int close = 2130837556;
    /**
     * The com_facebook_ fields, from here through
     * com_facebook_usersettingsfragment_background_gradient, are 31 ordinary entries in the same
     * sequence, 2130837557 to 2130837587, with no separate numbering of their own.
     */
    public static final int com_facebook_button_check = 2130837557;
    public static final int com_facebook_button_check_off = 2130837558;
    public static final int com_facebook_button_check_on = 2130837559;
    public static final int com_facebook_button_grey_focused = 2130837560;
    public static final int com_facebook_button_grey_normal = 2130837561;
    public static final int com_facebook_button_grey_pressed = 2130837562;
    public static final int com_facebook_close = 2130837563;
    public static final int com_facebook_icon = 2130837564;
    public static final int com_facebook_list_divider = 2130837565;
    public static final int com_facebook_list_section_header_background = 2130837566;
    public static final int com_facebook_loginbutton_blue = 2130837567;
    public static final int com_facebook_loginbutton_blue_focused = 2130837568;
    public static final int com_facebook_loginbutton_blue_normal = 2130837569;
    public static final int com_facebook_loginbutton_blue_pressed = 2130837570;
    public static final int com_facebook_loginbutton_silver = 2130837571;
    public static final int com_facebook_logo = 2130837572;
    public static final int com_facebook_picker_item_background = 2130837573;
    public static final int com_facebook_picker_list_focused = 2130837574;
    public static final int com_facebook_picker_list_longpressed = 2130837575;
    public static final int com_facebook_picker_list_pressed = 2130837576;
    public static final int com_facebook_picker_list_selector = 2130837577;
    public static final int com_facebook_picker_list_selector_background_transition = 2130837578;
    public static final int com_facebook_picker_list_selector_disabled = 2130837579;
    public static final int com_facebook_picker_top_button = 2130837580;
    public static final int com_facebook_place_default_icon = 2130837581;
    public static final int com_facebook_profile_default_icon = 2130837582;
    public static final int com_facebook_profile_picture_blank_portrait = 2130837583;
    public static final int com_facebook_profile_picture_blank_square = 2130837584;
    public static final int com_facebook_top_background = 2130837585;
    public static final int com_facebook_top_button = 2130837586;
    public static final int com_facebook_usersettingsfragment_background_gradient = 2130837587;
    public static final int contact_details_presses = 2130837588;
    public static final int contacts_list_separator_image = 2130837589;
    public static final int contacts_tab_background = 2130837590;
    /**
     * All controller_ names, 2130837591 to 2130837605, come before controllers_bg at 2130837606,
     * because after the shared prefix '_' sorts before 's'.
     */
    public static final int controller_add_call_idle = 2130837591;
    public static final int controller_answer = 2130837592;
    public static final int controller_btn_background_selector = 2130837593;
    public static final int controller_decline = 2130837594;
    public static final int controller_hold_idle = 2130837595;
    public static final int controller_keyboard_idle = 2130837596;
    public static final int controller_keyboard_selected = 2130837597;
    public static final int controller_more_idle = 2130837598;
    public static final int controller_mute_idle = 2130837599;
    public static final int controller_mute_selected = 2130837600;
    public static final int controller_remind_me = 2130837601;
    public static final int controller_sms_later = 2130837602;
    public static final int controller_socialid = 2130837603;
    public static final int controller_speaker_idle = 2130837604;
    public static final int controller_speaker_selected = 2130837605;
    public static final int controllers_bg = 2130837606;
    public static final int controllers_bg_round_corners = 2130837607;
    public static final int controllers_bg_seperator_horizontal = 2130837608;
    public static final int countryarrow = 2130837609;
    public static final int countryarrow_disabled = 2130837610;
    public static final int countryarrow_selector = 2130837611;
    public static final int custom_check_box = 2130837612;
    /**
     * Position check: default_avatar is 2130837613, which is 2130837504 + 109, so it is the 110th
     * field counted from one.
     */
    public static final int default_avatar = 2130837613;
    public static final int default_icon = 2130837614;
    public static final int default_icon_round_border = 2130837615;
    /**
     * deitails_flag_holder precedes the detaild_ group because 'i' comes before 't' at the second
     * letter. The detaild_ names come before details_background because 'd' comes before 's'.
     */
    public static final int deitails_flag_holder = 2130837616;
    public static final int detaild_avatar_bg = 2130837617;
    public static final int detaild_avatar_default = 2130837618;
    public static final int detaild_browse_icon = 2130837619;
    public static final int detaild_dial_icon = 2130837620;
    public static final int detaild_email_icon = 2130837621;
    public static final int detaild_facebook_icon = 2130837622;
    public static final int detaild_favorit_icon_empty = 2130837623;
    public static final int detaild_favorit_icon_selected = 2130837624;
    public static final int detaild_googlepluse_icon = 2130837625;
    public static final int detaild_icq_icon = 2130837626;
    public static final int detaild_linkedin_icon = 2130837627;
    public static final int detaild_msn_icon = 2130837628;
    public static final int detaild_navigate_icon = 2130837629;
    public static final int detaild_skype_icon = 2130837630;
    public static final int detaild_sms_icon = 2130837631;
    public static final int detaild_twitter_icon = 2130837632;
    public static final int details_background = 2130837633;
    public static final int dialer_tab_background = 2130837634;
    public static final int dl_qrcode = 2130837635;
    public static final int dmn_tagline = 2130837636;
    public static final int dmn_tagline2 = 2130837637;
    public static final int dropshadow = 2130837638;
    public static final int empty_dialer_icon = 2130837639;
    public static final int error_icon = 2130837640;
    public static final int facebook = 2130837641;
    public static final int facebook_icon_color_big = 2130837642;
    public static final int facebook_p = 2130837643;
    public static final int favorites_tab_background = 2130837644;
    public static final int fconnect_button = 2130837645;
    public static final int fconnect_icon = 2130837646;
    public static final int fields_holder = 2130837647;
    public static final int fields_sn_holer = 2130837648;
    public static final int flags_place_holder = 2130837649;
    public static final int footer = 2130837650;
    public static final int footer_seperator = 2130837651;
    public static final int full_profile_favorites_icon_idle = 2130837652;
    public static final int full_profile_favorites_icon_selected = 2130837653;
    public static final int full_profile_header_bg = 2130837654;
    public static final int full_profile_location_icon = 2130837655;
    public static final int full_profile_mail_icon = 2130837656;
    public static final int full_profile_phone_icon = 2130837657;
    public static final int full_profile_profile_icon_idle = 2130837658;
    public static final int full_profile_profile_icon_selected = 2130837659;
    public static final int full_profile_scroll_bg = 2130837660;
    public static final int fulldetails_socialblockbackground = 2130837661;
    /**
     * The double-underscore getstarted__ names take 2130837662 to 2130837667, ahead of
     * getstarted_next, previous and skip at 2130837668 to 2130837670, because the second '_' sorts
     * before any letter.
     */
    public static final int getstarted__0000_step_01 = 2130837662;
    public static final int getstarted__0001_step_02a = 2130837663;
    public static final int getstarted__0002_step_02b = 2130837664;
    public static final int getstarted__0003_step_03a = 2130837665;
    public static final int getstarted__0004_step_03b = 2130837666;
    public static final int getstarted__0005_step_04 = 2130837667;
    public static final int getstarted_next = 2130837668;
    public static final int getstarted_previous = 2130837669;
    public static final int getstarted_skip = 2130837670;
    public static final int go_button_background = 2130837671;
    public static final int google_p = 2130837672;
    public static final int gplus_icon_color_big = 2130837673;
    public static final int grabber = 2130837674;
    public static final int header_bg = 2130837675;
    public static final int header_btn = 2130837676;
    public static final int header_logo = 2130837677;
    public static final int home_headerbkg = 2130837678;
    /**
     * The ic_ names come before icon because '_' comes before 'o'. ic_action_search holds
     * 2130837679, and icon lands three places later at 2130837682.
     */
    public static final int ic_action_search = 2130837679;
    public static final int ic_launcher = 2130837680;
    public static final int ic_menu_moreoverflow_normal_holo_light = 2130837681;
    public static final int icon = 2130837682;
    /**
     * icon_24px precedes icon_calls since the digit '2' has a lower code than any letter.
     * icon_24px_old follows as its longer form, at 2130837684.
     */
    public static final int icon_24px = 2130837683;
    public static final int icon_24px_old = 2130837684;
    public static final int icon_calls = 2130837685;
    public static final int icon_close = 2130837686;
    public static final int icon_cmn_round = 2130837687;
    public static final int icon_dialpad_normal = 2130837688;
    public static final int icon_dialpad_selected = 2130837689;
    public static final int icon_facebook = 2130837690;
    public static final int icon_facebook_border = 2130837691;
    public static final int icon_gift = 2130837692;
    public static final int icon_google = 2130837693;
    public static final int icon_heart = 2130837694;
    public static final int icon_icq = 2130837695;
    /**
     * icon_in_sms_b (2130837696) precedes icon_incoming_call (2130837697) because '_' comes before
     * 'c'. icon_incoming_call in turn precedes icon_incomming_call_b (2130837698) because 'i'
     * comes before 'm' at the first difference.
     */
    public static final int icon_in_sms_b = 2130837696;
    public static final int icon_incoming_call = 2130837697;
    public static final int icon_incomming_call_b = 2130837698;
    public static final int icon_incomming_call_s = 2130837699;
    public static final int icon_instagram_border = 2130837700;
    public static final int icon_key = 2130837701;
    public static final int icon_linkedin = 2130837702;
    public static final int icon_map = 2130837703;
    public static final int icon_missed_call = 2130837704;
    public static final int icon_msn = 2130837705;
    public static final int icon_out_call_b = 2130837706;
    public static final int icon_out_sms_b = 2130837707;
    public static final int icon_outgoing_call = 2130837708;
    public static final int icon_outgoing_call_s = 2130837709;
    public static final int icon_resize = 2130837710;
    public static final int icon_skype = 2130837711;
    public static final int icon_suitcase = 2130837712;
    public static final int icon_twitter = 2130837713;
    public static final int icon_twitter_border = 2130837714;
    public static final int icon_v_circle_big = 2130837715;
    public static final int insta_icon_color_big = 2130837716;
    public static final int instagram_p = 2130837717;
    /**
     * invite_plus_invited and invite_plus_notinvited sit at 2130837718 and 2130837719.
     * invited_icon, at 2130837720, follows them because after "invite" the '_' sorts before 'd'.
     */
    public static final int invite_plus_invited = 2130837718;
    public static final int invite_plus_notinvited = 2130837719;
    public static final int invited_icon = 2130837720;
    public static final int item_icon_contact_on = 2130837721;
    public static final int item_icon_mail = 2130837722;
    public static final int item_icon_more = 2130837723;
    public static final int item_icon_phone = 2130837724;
    public static final int item_icon_url = 2130837725;
    public static final int item_indicator_email = 2130837726;
    public static final int item_indicator_incoming = 2130837727;
    public static final int item_indicator_map = 2130837728;
    public static final int item_indicator_missed = 2130837729;
    public static final int item_indicator_outgoing = 2130837730;
    public static final int item_indicator_sms = 2130837731;
    public static final int item_indicator_viewed = 2130837732;
    public static final int item_indicator_web = 2130837733;
    public static final int item_man_small = 2130837734;
    public static final int item_record_background_button = 2130837735;
    public static final int item_record_background_main = 2130837736;
    /**
     * itembkgpatched, at 2130837737, follows every item_ name, since '_' (95) is below 'b' (98).
     */
    public static final int itembkgpatched = 2130837737;
    public static final int keyboard_button = 2130837738;
    public static final int link_icon_color_big = 2130837739;
    /**
     * linkdin_p (2130837740) sits between link_icon_color_big and linkedin_1st_icon because 'd'
     * comes before 'e' at the fifth letter. The ordering follows the spelling as written.
     */
    public static final int linkdin_p = 2130837740;
    public static final int linkedin_1st_icon = 2130837741;
    public static final int linkedin_2nd_icon = 2130837742;
    public static final int linkedin_3rd_icon = 2130837743;
    public static final int list_call_icon = 2130837744;
    public static final int list_contacts_icon_off = 2130837745;
    public static final int list_contacts_icon_on = 2130837746;
    public static final int list_fav_icon_off = 2130837747;
    public static final int list_fav_icon_on = 2130837748;
    public static final int list_flag_placeholder = 2130837749;
    public static final int list_flag_placeholder_bkk = 2130837750;
    public static final int list_item_background2 = 2130837751;
    public static final int list_separator = 2130837752;
    public static final int listview_contact_indicator = 2130837753;
    public static final int listview_favorite_indicator = 2130837754;
    public static final int loading_circle = 2130837755;
    /**
     * loading_circle__old comes right after loading_circle because it starts with the whole
     * shorter name, giving 2130837755 and 2130837756.
     */
    public static final int loading_circle__old = 2130837756;
    public static final int logo_white = 2130837757;
    public static final int main_screen_list_item_leftwhite = 2130837758;
    public static final int menu_exit = 2130837759;
    public static final int my_popup = 2130837760;
    public static final int next = 2130837761;
    public static final int next_button = 2130837762;
    public static final int next_button_background = 2130837763;
    public static final int next_button_pressed = 2130837764;
    public static final int next_disabled = 2130837765;
    public static final int old_full_profile_scroll_bg = 2130837766;
    public static final int old_panel_grey_pattern_idle = 2130837767;
    public static final int opacity = 2130837768;
    /**
     * opacity, opacity_red and opacity_states are 2130837768 to 2130837770.
     * original_action_item_btn follows at 2130837771 because 'p' comes before 'r'.
     */
    public static final int opacity_red = 2130837769;
    public static final int opacity_states = 2130837770;
    public static final int original_action_item_btn = 2130837771;
    public static final int our_ic_menu_moreoverflow_normal_holo_light = 2130837772;
    public static final int panel_birthday_icon = 2130837773;
    public static final int panel_bkgwhite = 2130837774;
    public static final int panel_grey_pattern_idle = 2130837775;
    public static final int panel_seperator_login = 2130837776;
    public static final int panel_top_bar = 2130837777;
    public static final int phone_background = 2130837778;
    public static final int pick_contacts_item = 2130837779;
    /**
     * popup (2130837780) precedes popup_bg (2130837781) as its prefix. Fields with near-identical
     * names are still unrelated values, so swapping them compiles without complaint and changes
     * which drawable is used.
     */
    public static final int popup = 2130837780;
    public static final int popup_bg = 2130837781;
    public static final int popup_btn_idle = 2130837782;
    public static final int popup_btn_pressed = 2130837783;
    public static final int previous = 2130837784;
    public static final int previous_disabled = 2130837785;
    public static final int profile_call_icon_white = 2130837786;
    public static final int profile_content_line_bottom = 2130837787;
    public static final int profile_content_line_one_line = 2130837788;
    public static final int profile_content_line_top = 2130837789;
    public static final int profile_content_middle = 2130837790;
    public static final int profile_email_icon_white = 2130837791;
    public static final int profile_left_grey_bottom = 2130837792;
    public static final int profile_left_grey_mid = 2130837793;
    public static final int profile_left_grey_one_line = 2130837794;
    public static final int profile_left_grey_seperator = 2130837795;
    public static final int profile_left_grey_top = 2130837796;
    public static final int profile_messege_icon_white = 2130837797;
    public static final int profile_more_icon_white = 2130837798;
    public static final int profile_open_row_grey_left = 2130837799;
    public static final int profile_social_fring = 2130837800;
    public static final int profile_social_skype = 2130837801;
    public static final int profile_social_viber = 2130837802;
    public static final int profile_social_whatsapp = 2130837803;
    public static final int profile_white_row = 2130837804;
    /**
     * Counterpart of the leading-underscore field at the top. Worked check: position 301 gives
     * 2130837504 + 301 = 2130837805.
     */
    public static final int profile_white_row_horizontal_seperator = 2130837805;
    public static final int profile_white_row_vertical_seperator = 2130837806;
    public static final int question_mark = 2130837807;
    public static final int recents_tab_background = 2130837808;
    public static final int regflagbtn = 2130837809;
    /**
     * regflagbtn (2130837809) precedes register_tmp (2130837810) because 'f' comes before 'i' at
     * the fourth letter.
     */
    public static final int register_tmp = 2130837810;
    public static final int remove_contact_button = 2130837811;
    public static final int reserve_list_background = 2130837812;
    public static final int reserve_question_mark = 2130837813;
    public static final int round_corners_shape = 2130837814;
    /**
     * The search_button names form an unbroken run from 2130837815 to 2130837818.
     * search_field_x_button (2130837819) follows them, and searchbar_text_input (2130837820) comes
     * after because '_' comes before 'b'.
     */
    public static final int search_button = 2130837815;
    public static final int search_button_disabled = 2130837816;
    public static final int search_button_selected = 2130837817;
    public static final int search_button_statelist = 2130837818;
    public static final int search_field_x_button = 2130837819;
    public static final int searchbar_text_input = 2130837820;
    public static final int seperator_hor = 2130837821;
    public static final int settings_background = 2130837822;
    public static final int settings_presses = 2130837823;
    public static final int settings_tab_background = 2130837824;
    public static final int share_email_icon = 2130837825;
    public static final int share_facbook_icon = 2130837826;
    public static final int share_qr_icon = 2130837827;
    public static final int share_reserve_cname_icon = 2130837828;
    public static final int share_sms_icon = 2130837829;
    /**
     * 2130837830, distinct from _signin_pressed at 2130837505. Because every value in the table is
     * different, any set of these fields can serve together as case labels in one switch without
     * duplicate-label errors.
     */
    public static final int signin_pressed = 2130837830;
    public static final int skip = 2130837831;
    public static final int skip_pressed = 2130837832;
    /**
     * The slogin_ fields come in six loggedin/loggedout pairs from 2130837833 to 2130837844. In
     * each pair loggedin comes first because 'i' sorts before 'o'. For example, slogin_fb_loggedin
     * is 2130837833 and slogin_fb_loggedout is 2130837834.
     */
    public static final int slogin_fb_loggedin = 2130837833;
    public static final int slogin_fb_loggedout = 2130837834;
    public static final int slogin_gplus_loggedin = 2130837835;
    public static final int slogin_gplus_loggedout = 2130837836;
    public static final int slogin_instagram_loggedin = 2130837837;
    public static final int slogin_instagram_loggedout = 2130837838;
    public static final int slogin_linkedin_loggedin = 2130837839;
    public static final int slogin_linkedin_loggedout = 2130837840;
    public static final int slogin_twitter_loggedin = 2130837841;
    public static final int slogin_twitter_loggedout = 2130837842;
    public static final int slogin_xg_loggedin = 2130837843;
    public static final int slogin_xg_loggedout = 2130837844;
    public static final int smile_logo = 2130837845;
    public static final int social_popup_v_idle = 2130837846;
    public static final int social_popup_v_press = 2130837847;
    public static final int social_popup_v_statelist = 2130837848;
    public static final int spinner_custom = 2130837849;
    public static final int splash = 2130837850;
    public static final int start = 2130837851;
    public static final int suggestions_list_separator_image = 2130837852;
    /**
     * text_color (2130837853) precedes textfield_active (2130837854) because '_' comes before 'f'.
     */
    public static final int text_color = 2130837853;
    public static final int textfield_active = 2130837854;
    public static final int textfield_disabled = 2130837855;
    public static final int textfield_selector = 2130837856;
    /**
     * top_bar_button, top_bar_button_background and top_bar_button_pressed are 2130837857 to
     * 2130837859, ahead of top_search_bar_background at 2130837860.
     */
    public static final int top_bar_button = 2130837857;
    public static final int top_bar_button_background = 2130837858;
    public static final int top_bar_button_pressed = 2130837859;
    public static final int top_search_bar_background = 2130837860;
    public static final int twitter_icon_color_big = 2130837861;
    public static final int twitter_p = 2130837862;
    /**
     * The w_icon_ names, 2130837863 to 2130837867, come before welcome_ because '_' sorts before
     * 'e' at the second character.
     */
    public static final int w_icon_facebook = 2130837863;
    public static final int w_icon_googleplus = 2130837864;
    public static final int w_icon_instagram = 2130837865;
    public static final int w_icon_linkedin = 2130837866;
    public static final int w_icon_twitter = 2130837867;
    public static final int welcome_facebook_btn_icon = 2130837868;
    public static final int welcome_free_btn_icon = 2130837869;
    public static final int welcome_go_btn_icon_new = 2130837870;
    public static final int welcome_go_btn_icon_pressed_new = 2130837871;
    public static final int welcome_login_icon = 2130837872;
    public static final int welcome_reserved_btn_icon = 2130837873;
    public static final int white_rounded = 2130837874;
    public static final int widget_dialogbutton = 2130837875;
    /**
     * Last field: 2130837876 = 2130837504 + 372, which confirms 373 fields in all. The largest
     * value is still well below Integer.MAX_VALUE (2147483647), so every entry fits in an int.
     */
    public static final int xing_icon_color_big = 2130837876;
}
