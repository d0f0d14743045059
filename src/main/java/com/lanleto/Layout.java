/*
 * Holds the layout identifiers as public compile-time int constants, one per name, with no methods
 * or state. The 129 values run from 2130903040 to 2130903168, each line one greater than the line
 * above, so source order and numeric order agree and every value in that block is used exactly
 * once. Each field is static final with a constant initializer, so Java copies the number into any
 * class that reads it when that class is compiled. A changed value reaches other classes only
 * after they are recompiled, and the fields can serve as switch case labels.
 */
package com.lanleto;

/** Layout resource IDs. */
public final class Layout {
    /**
     * Base of the block: 2130903040 is 0x7F030000 in hex, so an entry's offset is its value minus
     * this one, and all 129 offsets, 0 to 128, fit in the low 16 bits.
     */
    public static final int about = 2130903040;
    public static final int action_item = 2130903041;
    public static final int action_item_horizontal = 2130903042;
    public static final int action_item_vertical = 2130903043;
    /**
     * The three callscreen_buttonsoverlay entries take consecutive values 2130903044 to 2130903046
     * in the order incall, postcall, precall, which follows the alphabetical order of their
     * suffixes.
     */
    public static final int callscreen_buttonsoverlay_incall = 2130903044;
    public static final int callscreen_buttonsoverlay_postcall = 2130903045;
    public static final int callscreen_buttonsoverlay_precall = 2130903046;
    public static final int callscreencontainer = 2130903047;
    public static final int cid_header = 2130903048;
    public static final int cid_popup = 2130903049;
    public static final int cid_rolodex_emptylisttext = 2130903050;
    public static final int cid_rolodexitem = 2130903051;
    public static final int cid_rolodexitem_contentlistitem = 2130903052;
    public static final int cid_rolodexitem_emptylist_home = 2130903053;
    public static final int cid_rolodexitem_logincontainer = 2130903054;
    public static final int cid_rolodexitem_socialassoc_item = 2130903055;
    public static final int cid_social = 2130903056;
    /**
     * The com_facebook_ entries form one unbroken run at offsets 17 through 29, 2130903057 to
     * 2130903069, because the names share a prefix and the block is numbered in name order.
     */
    public static final int com_facebook_friendpickerfragment = 2130903057;
    public static final int com_facebook_login_activity_layout = 2130903058;
    public static final int com_facebook_picker_activity_circle_row = 2130903059;
    public static final int com_facebook_picker_checkbox = 2130903060;
    public static final int com_facebook_picker_image = 2130903061;
    public static final int com_facebook_picker_list_row = 2130903062;
    public static final int com_facebook_picker_list_section_header = 2130903063;
    public static final int com_facebook_picker_search_box = 2130903064;
    public static final int com_facebook_picker_title_bar = 2130903065;
    public static final int com_facebook_picker_title_bar_stub = 2130903066;
    public static final int com_facebook_placepickerfragment = 2130903067;
    public static final int com_facebook_placepickerfragment_list_row = 2130903068;
    public static final int com_facebook_usersettingsfragment = 2130903069;
    public static final int contact_list_item_leftcontainer = 2130903070;
    public static final int dev_contacts_list_item_new = 2130903071;
    public static final int device_contacts_layout = 2130903072;
    public static final int empty_list_layout = 2130903073;
    public static final int emptycontent = 2130903074;
    public static final int favorites_layout = 2130903075;
    public static final int favorites_list_item = 2130903076;
    public static final int favorites_screen_list_item = 2130903077;
    /**
     * favorites_screen_list_item_new is its own entry, one value above favorites_screen_list_item,
     * so the two names never yield the same number.
     */
    public static final int favorites_screen_list_item_new = 2130903078;
    public static final int full_details_category = 2130903079;
    public static final int full_details_layout = 2130903080;
    public static final int full_details_list_item = 2130903081;
    public static final int full_details_social = 2130903082;
    public static final int fulldetails_socialblock = 2130903083;
    /**
     * getstarted_vpitem and getstarted_vpitemlast are distinct consecutive values, 2130903086 and
     * 2130903087, since the shorter name sorts first.
     */
    public static final int getstarted_activity = 2130903084;
    public static final int getstarted_activity_header = 2130903085;
    public static final int getstarted_vpitem = 2130903086;
    public static final int getstarted_vpitemlast = 2130903087;
    public static final int global_dialog_layout = 2130903088;
    public static final int global_list_item = 2130903089;
    public static final int global_list_item_new = 2130903090;
    public static final int help_layout = 2130903091;
    public static final int help_settings_layout = 2130903092;
    public static final int home_emptylist = 2130903093;
    public static final int home_emptylist_header = 2130903094;
    public static final int home_layout = 2130903095;
    public static final int horiz_separator = 2130903096;
    public static final int incoming_call_layout = 2130903097;
    public static final int invite_explistview_childs = 2130903098;
    public static final int invite_explistview_group = 2130903099;
    public static final int invite_layout = 2130903100;
    public static final int login_layout = 2130903101;
    /**
     * main sits at offset 62, so main equals about plus 62; worked: 2130903040 + 62 = 2130903102.
     */
    public static final int main = 2130903102;
    public static final int main_screen_list_item_new = 2130903103;
    /**
     * The _bkk variant is a separate entry at 2130903104, one above main_screen_list_item_new, so
     * each name selects a different value.
     */
    public static final int main_screen_list_item_new_bkk = 2130903104;
    public static final int main_setting_layout = 2130903105;
    public static final int micro_callerid = 2130903106;
    public static final int pick_contacs_item = 2130903107;
    public static final int pick_contacts_layout = 2130903108;
    public static final int popup = 2130903109;
    public static final int popup_horizontal = 2130903110;
    public static final int popup_vertical = 2130903111;
    public static final int recent_layout = 2130903112;
    public static final int recent_screen_list_item = 2130903113;
    public static final int recent_screen_list_item_new = 2130903114;
    public static final int reclaim_layout = 2130903115;
    public static final int register_activity = 2130903116;
    /**
     * register_activity__old keeps its own value, 2130903117, between register_activity and
     * register_commercial. Each value is written out literally, so removing this line would leave
     * a one-value gap rather than shifting its neighbours.
     */
    public static final int register_activity__old = 2130903117;
    public static final int register_commercial = 2130903118;
    public static final int register_facebookbtn = 2130903119;
    public static final int register_flagbtn = 2130903120;
    public static final int register_header = 2130903121;
    public static final int registration_successfull = 2130903122;
    public static final int reserve_layout = 2130903123;
    public static final int reserve_list_item = 2130903124;
    public static final int separator = 2130903125;
    public static final int setting_layout = 2130903126;
    public static final int setting_text_layout = 2130903127;
    public static final int setting_text_layout_2 = 2130903128;
    public static final int setting_text_layout_3 = 2130903129;
    public static final int share_layout = 2130903130;
    public static final int sign_in_layout = 2130903131;
    public static final int sign_up_layout = 2130903132;
    public static final int social_association_activitylayout = 2130903133;
    public static final int social_widget_itemcontainer = 2130903134;
    public static final int sociallogin = 2130903135;
    public static final int socialuicontainer = 2130903136;
    public static final int splash = 2130903137;
    public static final int suggestions_list_header = 2130903138;
    public static final int tab_layout_r = 2130903139;
    public static final int tc_layout = 2130903140;
    public static final int tc_prefs = 2130903141;
    public static final int user_details_layout = 2130903142;
    public static final int view_picture_layout = 2130903143;
    public static final int widget_collapsable_icon = 2130903144;
    public static final int widget_fulldetails_address = 2130903145;
    public static final int widget_fulldetails_email = 2130903146;
    public static final int widget_fulldetails_extrasocial = 2130903147;
    public static final int widget_fulldetails_phonerow = 2130903148;
    /**
     * The double underscore sorts before the letter w, so in name order this entry falls after
     * phonerow and before phonerow_wicon. That is why its value, 2130903149, lies between theirs.
     */
    public static final int widget_fulldetails_phonerow__single = 2130903149;
    public static final int widget_fulldetails_phonerow_wicon = 2130903150;
    public static final int widget_fulldetails_phonesms = 2130903151;
    public static final int widget_fulldetails_website = 2130903152;
    public static final int widget_header = 2130903153;
    public static final int widget_header_gallery_item = 2130903154;
    public static final int widget_javascript_generic = 2130903155;
    public static final int widget_layout = 2130903156;
    public static final int widget_login = 2130903157;
    public static final int widget_map = 2130903158;
    public static final int widget_socialassicitem = 2130903159;
    public static final int widget_socialassocdlg = 2130903160;
    public static final int widget_socialassocdlg_galleryitem = 2130903161;
    public static final int widget_socialassocpreitem = 2130903162;
    public static final int widget_socialitem = 2130903163;
    public static final int widget_socialitem_calllog = 2130903164;
    public static final int widget_socialitem_image = 2130903165;
    public static final int widget_superheader_callscreen = 2130903166;
    public static final int widget_superheader_fulldetails = 2130903167;
    /**
     * Top of the block: 2130903168 minus 2130903040 is 128, which confirms 129 entries with no
     * gaps, so any value inside this range is already held by another entry here.
     */
    public static final int widget_webview = 2130903168;
}
