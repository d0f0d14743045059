/*
 * Holds a flat table of named int ids, one public static final field each, with no methods and no
 * state beyond these values. Other code reads the fields by class name without creating an
 * instance. Each field is set from a literal, so it is a compile-time constant: javac copies the
 * number into every class that uses it, and the field can serve as a case label in a switch. A
 * changed value therefore reaches only the callers that are recompiled afterwards. The fields are
 * listed by name rather than by value, so neighbouring lines often hold far-apart numbers, and a
 * group of related ids is easier to see by searching for nearby values.
 */
package com.lanleto;

/*
 * View ids used by the application's layouts.
 */

public final class ViewIds
{
/**
 * AcceptBtn and DeclineBtn hold the adjacent values 2131296692 and 2131296693. The name-sorted
 * listing still puts ButtonLayout, DetailsData and others between them, so nearness in the file
 * tells nothing about nearness in value.
 */
public static final int AcceptBtn = 2131296692;

/**
 * Names are sorted by character code, with capitalised names ahead of lowercase ones. That is why
 * ButtonLayout, at 2131296520, follows AcceptBtn at 2131296692 even though its value is smaller.
 */
public static final int ButtonLayout = 2131296520;

public static final int DeclineBtn = 2131296693;

public static final int DetailsData = 2131296442;

/**
 * DetailsImage (2131296438), LinearLayout02 (2131296439), TextView01 (2131296440), DetailsTitle
 * (2131296441) and DetailsData (2131296442) form one run of consecutive values. The name order
 * spreads that run across unrelated places in the list.
 */
public static final int DetailsImage = 2131296438;

public static final int DetailsTitle = 2131296441;

public static final int DoneBtn = 2131296521;

public static final int HelpLinearLayout = 2131296519;

public static final int InnerSearchLayout = 2131296561;

public static final int JSWrapper = 2131296544;

/**
 * LinearLayout01 (2131296356), LinearLayout02 and LinearLayout1 (2131296264) are three distinct
 * constants with different values. A lookup must use the exact name it needs, because a
 * near-identical name compiles just as well and yields another id.
 */
public static final int LinearLayout01 = 2131296356;

public static final int LinearLayout02 = 2131296439;

public static final int LinearLayout1 = 2131296264;

/**
 * Java names are case-sensitive, so ListView1 (2131296368) and listView1 further down (2131296515)
 * are separate fields. Swapping one for the other still compiles but passes a different number.
 */
public static final int ListView1 = 2131296368;

public static final int PhoneNumTextView = 2131296582;

public static final int RecentList = 2131296534;

/**
 * RelativeLayout01 (2131296687) and relativeLayout01 (2131296623) differ only in the case of the
 * first letter, yet they carry unrelated values.
 */
public static final int RelativeLayout01 = 2131296687;

public static final int RelativeLayout1 = 2131296300;

public static final int SearchContactsEditText = 2131296541;

public static final int SearchLayout = 2131296361;

public static final int SocialBlockContactName = 2131296498;

public static final int SocialBlockStatusText = 2131296499;

public static final int SplashImageView = 2131296686;

public static final int TCButtonLayout = 2131296691;

public static final int TCLinearLayout = 2131296596;

/**
 * TextView01 (2131296440) and textView2 (2131296669) are separate fields. Their numbering in the
 * names implies no order or step between the values.
 */
public static final int TextView01 = 2131296440;

public static final int WebViewLayout = 2131296522;

public static final int aboutProductLink = 2131296268;

public static final int aboutProductName = 2131296266;

public static final int aboutProductVersion = 2131296267;

public static final int actionButton = 2131296574;

public static final int address = 2131296408;

public static final int address_header = 2131296700;

public static final int address_layout = 2131296406;

public static final int address_title = 2131296407;

public static final int alreadyRegisteredTV = 2131296591;

/**
 * arrow_up (2131296307) sits one below arrow_down (2131296308). This is the reverse of their name
 * order.
 */
public static final int arrow_down = 2131296308;

public static final int arrow_up = 2131296307;

public static final int avatar = 2131296359;

public static final int avatarImageView = 2131296576;

public static final int avatar_layout = 2131296398;

public static final int back_button = 2131296394;

public static final int background = 2131296563;

public static final int bottm_container = 2131296666;

/**
 * Each bottomN_icon value is one above its bottomN_layout value, for example bottom1_layout
 * 2131296430 and bottom1_icon 2131296431. Nothing but these literals keeps that step, so one id
 * should not be computed from the other by adding one.
 */
public static final int bottom1_icon = 2131296431;

public static final int bottom1_layout = 2131296430;

public static final int bottom2_icon = 2131296433;

public static final int bottom2_layout = 2131296432;

public static final int bottom3_icon = 2131296435;

public static final int bottom3_layout = 2131296434;

public static final int bottom4_icon = 2131296437;

public static final int bottom4_layout = 2131296436;

public static final int bottom_icons_layout = 2131296644;

public static final int bottom_layout = 2131296611;

public static final int bottom_sn_layout = 2131296429;

public static final int bottomseperator = 2131296735;

public static final int button1 = 2131296670;

public static final int buttonClose = 2131296792;

public static final int buttonFavorite = 2131296803;

public static final int buttonPan = 2131296564;

public static final int buttonProfile = 2131296802;

public static final int buttonResize = 2131296801;

public static final int callScreenBottomContainer = 2131296296;

public static final int callScreenContainer = 2131296295;

public static final int call_button = 2131296357;

public static final int call_icon = 2131296404;

public static final int call_name_header = 2131296697;

public static final int call_name_text_Layout = 2131296656;

public static final int cancel_button = 2131296624;

public static final int captcha = 2131296613;

/**
 * captcha_layout (2131296612), captcha (2131296613) and captcha_filed (2131296614) are
 * consecutive. The spelling of each name must be matched exactly by any code that refers to it.
 */
public static final int captcha_filed = 2131296614;

public static final int captcha_layout = 2131296612;

public static final int cat_name = 2131296391;

public static final int category_icon = 2131296390;

public static final int checkBox1 = 2131296581;

public static final int choose_free_text = 2131296555;

public static final int cidHeaderCallerText = 2131296303;

/**
 * The cidHeader fields run from cidHeaderLogo at 2131296301 through cidHeaderClosebtn and
 * cidHeaderCallerText to cidHeaderSettingsImage at 2131296304. That order differs from the
 * alphabetical order in which they are listed here.
 */
public static final int cidHeaderClosebtn = 2131296302;

public static final int cidHeaderLogo = 2131296301;

public static final int cidHeaderSettingsImage = 2131296304;

public static final int cid_contentList = 2131296315;

public static final int cid_content_emptylayouttextview = 2131296309;

/**
 * arrowImageLeft (2131296683) is one above arrowImageRight (2131296682), while navpaneleft
 * (2131296684) is one below navpaneright (2131296685). No fixed offset turns a left id into its
 * right partner across both pairs.
 */
public static final int cid_gallery_arrowImageLeft = 2131296683;

public static final int cid_gallery_arrowImageRight = 2131296682;

public static final int cid_gallery_navpaneleft = 2131296684;

public static final int cid_gallery_navpaneright = 2131296685;

public static final int cid_itemImageAvatar = 2131296310;

public static final int cid_itemImageBottomContainer = 2131296312;

public static final int cid_itemImageCover = 2131296311;

public static final int cid_itemImageTopContainer = 2131296313;

public static final int cid_itemImageType = 2131296314;

/**
 * The cid_rolodexitem values run from 2131296320 (home_container) to 2131296326 (loginbutton).
 * Each container comes directly before the fields whose names share its prefix, for example
 * logincontainer 2131296324, then logintext and loginbutton.
 */
public static final int cid_rolodexitem_home_bdText = 2131296323;

public static final int cid_rolodexitem_home_container = 2131296320;

public static final int cid_rolodexitem_home_fullname = 2131296321;

public static final int cid_rolodexitem_home_phone = 2131296322;

public static final int cid_rolodexitem_loginbutton = 2131296326;

public static final int cid_rolodexitem_logincontainer = 2131296324;

public static final int cid_rolodexitem_logintext = 2131296325;

public static final int city = 2131296708;

public static final int clear_button = 2131296379;

public static final int closeButton = 2131296579;

/**
 * cname (2131296547), cname_text (2131296360), cname_filed (2131296556), cname_title (2131296654)
 * and cname_error (2131296655) share a prefix but fall in widely separate value ranges. Only
 * cname_title and cname_error are adjacent.
 */
public static final int cname = 2131296547;

public static final int cname_error = 2131296655;

public static final int cname_filed = 2131296556;

public static final int cname_text = 2131296360;

public static final int cname_title = 2131296654;

public static final int cnamespace = 2131296516;

/**
 * The com_facebook_ prefixed values lie between 2131296332 and 2131296352. The gaps at 2131296348
 * and 2131296349 belong to search_box and picker_subtitle, which appear far below in this listing
 * only because of name order.
 */
public static final int com_facebook_login_activity_progress_bar = 2131296334;

public static final int com_facebook_picker_activity_circle = 2131296333;

public static final int com_facebook_picker_checkbox = 2131296336;

public static final int com_facebook_picker_checkbox_stub = 2131296340;

public static final int com_facebook_picker_divider = 2131296344;

public static final int com_facebook_picker_done_button = 2131296343;

public static final int com_facebook_picker_image = 2131296337;

public static final int com_facebook_picker_list_section_header = 2131296341;

public static final int com_facebook_picker_list_view = 2131296332;

public static final int com_facebook_picker_profile_pic_stub = 2131296338;

public static final int com_facebook_picker_row_activity_circle = 2131296335;

public static final int com_facebook_picker_title = 2131296339;

public static final int com_facebook_picker_title_bar = 2131296346;

public static final int com_facebook_picker_title_bar_stub = 2131296345;

public static final int com_facebook_picker_top_bar = 2131296342;

public static final int com_facebook_placepickerfragment_search_box_stub = 2131296347;

public static final int com_facebook_usersettingsfragment_login_button = 2131296352;

public static final int com_facebook_usersettingsfragment_logo_image = 2131296350;

public static final int com_facebook_usersettingsfragment_profile_name = 2131296351;

public static final int congrats = 2131296606;

public static final int contact = 2131296354;

public static final int contactsLoadingTextView = 2131296371;

public static final int contactsLoadingView = 2131296369;

public static final int contacts_search = 2131296366;

public static final int container = 2131296510;

public static final int contentlist_image = 2131296317;

public static final int contentlist_textstatus = 2131296316;

public static final int contentlist_texttime = 2131296319;

public static final int continue_button = 2131296607;

/**
 * The controller prefixed values cover 2131296271 to 2131296299. Within that range,
 * statusImageView (2131296282) and callScreenContainer and callScreenBottomContainer (2131296295,
 * 2131296296) are interleaved while being listed elsewhere by name.
 */
public static final int controllerAnswerButton = 2131296291;

public static final int controllerDeclineButton = 2131296294;

public static final int controllerInCall = 2131296297;

public static final int controllerInCallAddCall = 2131296277;

public static final int controllerInCallEndCall = 2131296285;

public static final int controllerInCallFirstRow = 2131296272;

public static final int controllerInCallHold = 2131296280;

public static final int controllerInCallInsertedDTMF = 2131296281;

public static final int controllerInCallKeyboard = 2131296283;

public static final int controllerInCallMore = 2131296273;

public static final int controllerInCallMute = 2131296279;

public static final int controllerInCallSpeaker = 2131296275;

public static final int controllerInCallTimerText = 2131296271;

public static final int controllerPostButton1 = 2131296287;

public static final int controllerPostButton2 = 2131296288;

public static final int controllerPostButton3 = 2131296289;

public static final int controllerPostButtonSocialId = 2131296290;

public static final int controllerPostCall = 2131296298;

public static final int controllerPreCall = 2131296299;

public static final int controllerRemindMeButton = 2131296293;

/**
 * controllerSeperator1 to controllerSeperator5 are numbered 1 to 5, but their values are
 * 2131296274, 2131296276, 2131296278, 2131296284 and 2131296286. An index cannot be turned into
 * one of these ids by arithmetic.
 */
public static final int controllerSeperator1 = 2131296274;

public static final int controllerSeperator2 = 2131296276;

public static final int controllerSeperator3 = 2131296278;

public static final int controllerSeperator4 = 2131296284;

public static final int controllerSeperator5 = 2131296286;

public static final int controllerSmsLaterButton = 2131296292;

public static final int countriesImage = 2131296536;

public static final int countriesImageLayout = 2131296535;

public static final int country = 2131296707;

public static final int countryListButton = 2131296589;

public static final int country_prefix_text = 2131296661;

public static final int country_prefix_text_layout = 2131296660;

public static final int country_progress_bar = 2131296662;

public static final int details_layout = 2131296400;

public static final int dialer_icon = 2131296373;

public static final int edit_button = 2131296380;

public static final int email = 2131296412;

public static final int email_layout = 2131296410;

public static final int email_text_layout = 2131296665;

public static final int email_title = 2131296411;

public static final int emptyListText = 2131296533;

public static final int empty_list_layout = 2131296372;

public static final int empty_list_text = 2131296374;

public static final int error_details = 2131296622;

public static final int error_image = 2131296621;

public static final int error_layout = 2131296620;

public static final int error_message = 2131296651;

public static final int errors_layout = 2131296617;

public static final int explanation_text = 2131296586;

public static final int fConnectTextViewUpper = 2131296603;

public static final int facebook = 2131296626;

public static final int facebook_icon = 2131296713;

public static final int facebook_icon_container = 2131296760;

public static final int fake_keyboard_button = 2131296364;

public static final int favlistitembkgstatic = 2131296388;

public static final int favorite = 2131296355;

public static final int favorite_icon = 2131296399;

public static final int fax_number = 2131296704;

public static final int fbConnectButton = 2131296593;

public static final int fb_icon = 2131296627;

public static final int fb_layout = 2131296625;

public static final int fb_text = 2131296648;

public static final int finish_button = 2131296610;

public static final int flag = 2131296353;

public static final int flagFrame = 2131296571;

public static final int flagImageView = 2131296604;

public static final int flagIndicator = 2131296572;

public static final int flagTextView = 2131296605;

public static final int flag_image = 2131296395;

public static final int flag_layout = 2131296393;

public static final int flag_progress_bar = 2131296537;

public static final int fling = 2131296260;

/**
 * full_name (2131296701), full_name_text (2131296387), fullname (2131296397) and textFullName
 * (2131296568) are four unrelated constants. The name alone does not show which one a given lookup
 * needs.
 */
public static final int full_name = 2131296701;

public static final int full_name_header = 2131296699;

public static final int full_name_text = 2131296387;

public static final int full_name_text_layout = 2131296658;

public static final int full_title = 2131296698;

public static final int fullname = 2131296397;

public static final int fullname_title = 2131296657;

public static final int get_free = 2131296526;

public static final int get_free_free = 2131296377;

public static final int get_free_icon = 2131296376;

public static final int get_free_layout = 2131296375;

public static final int get_free_text = 2131296640;

public static final int getstarted = 2131296530;

public static final int getstartedHeader = 2131296502;

public static final int getstarted_layout = 2131296529;

public static final int go_button = 2131296559;

public static final int google_icon = 2131296716;

public static final int google_plus = 2131296717;

public static final int gplus_icon_container = 2131296772;

public static final int gridView1 = 2131296668;

public static final int header = 2131296512;

public static final int headerAvatarContainer = 2131296752;

public static final int headerCallNameTextView = 2131296753;

public static final int headerTextViewBirthday = 2131296751;

public static final int headerTopTextView = 2131296749;

public static final int headerViewPager = 2131296750;

public static final int header_image_source_icon = 2131296754;

public static final int header_layout = 2131296392;

public static final int headeritemimage = 2131296511;

public static final int home_emptylist_container = 2131296531;

public static final int homeheader_container = 2131296532;

public static final int house_number = 2131296710;

public static final int iconFrame = 2131296730;

public static final int icq = 2131296725;

public static final int icq_icon = 2131296724;

public static final int imageLogo = 2131296509;

public static final int imageView1 = 2131296265;

public static final int imageView2 = 2131296578;

public static final int imageViewAvatar = 2131296793;

public static final int imageViewBackground = 2131296598;

public static final int imageViewBook = 2131296600;

public static final int imageViewDone = 2131296506;

public static final int imageViewFooter = 2131296503;

public static final int imageViewNext = 2131296505;

public static final int imageViewPrevious = 2131296501;

public static final int imageViewSelection = 2131296796;

public static final int imageViewSeperator = 2131296504;

public static final int imageViewSkip = 2131296508;

public static final int img = 2131296384;

public static final int imgIcon = 2131296731;

public static final int include1 = 2131296595;

public static final int indicationFrame = 2131296569;

public static final int indicator = 2131296570;

public static final int indicatorFrame = 2131296566;

public static final int instagram = 2131296721;

public static final int instagram_icon = 2131296720;

public static final int instagram_icon_container = 2131296776;

public static final int interactions = 2131296585;

public static final int invite_button = 2131296363;

public static final int invite_listview = 2131296554;

public static final int inviteaction_button = 2131296552;

public static final int invitedo_button = 2131296365;

public static final int iv_icon = 2131296269;

public static final int keyboard_button = 2131296538;

public static final int label = 2131296383;

/**
 * large is 2131296258, one above normal (2131296257) and two above small (2131296256). That value
 * order differs from the alphabetical order of the three names.
 */
public static final int large = 2131296258;

public static final int later_button = 2131296638;

public static final int linkedin = 2131296719;

public static final int linkedin_icon = 2131296718;

public static final int linkedin_icon_container = 2131296768;

public static final int listView1 = 2131296515;

public static final int list_view = 2131296381;

/**
 * Each loginXImage and loginXLoggedIn pair sits directly after the matching icon container value.
 * For example, facebook_icon_container is 2131296760, loginFacebookImage 2131296761 and
 * loginFacebookLoggedIn 2131296762. A loginSeparator value follows each such triple, and
 * loginScrollContainer (2131296759) precedes the whole block.
 */
public static final int loginFacebookImage = 2131296761;

public static final int loginFacebookLoggedIn = 2131296762;

public static final int loginGplusImage = 2131296773;

public static final int loginGplusInLoggedIn = 2131296774;

public static final int loginInstagramImage = 2131296777;

public static final int loginInstagramLoggedIn = 2131296778;

public static final int loginLinkedInImage = 2131296769;

public static final int loginLinkedInLoggedIn = 2131296770;

public static final int loginScrollContainer = 2131296759;

/**
 * loginSeparator1 to loginSeparator5 step by four (2131296763, 2131296767, 2131296771, 2131296775,
 * 2131296779) because each one trails a group of three other ids.
 */
public static final int loginSeparator1 = 2131296763;

public static final int loginSeparator2 = 2131296767;

public static final int loginSeparator3 = 2131296771;

public static final int loginSeparator4 = 2131296775;

public static final int loginSeparator5 = 2131296779;

public static final int loginTwitterImage = 2131296765;

public static final int loginTwitterLoggedIn = 2131296766;

public static final int loginXingImage = 2131296781;

public static final int loginXingLoggedIn = 2131296782;

public static final int logo_image = 2131296553;

public static final int logout_button = 2131296728;

public static final int mail = 2131296629;

public static final int mail_icon = 2131296413;

public static final int mail_layout = 2131296628;

public static final int main = 2131296545;

public static final int main_layout = 2131296650;

public static final int mapWidgetAddressText = 2131296785;

public static final int mapWidgetContainer = 2131296783;

public static final int mapWidgetHeaderText = 2131296784;

/**
 * mapWidgetMapImageView (2131296734) is far from the other mapWidget values, 2131296783 to
 * 2131296785. A search by prefix alone finds all four, but their values do not form a single run.
 */
public static final int mapWidgetMapImageView = 2131296734;

public static final int menu_button = 2131296540;

public static final int message = 2131296548;

public static final int mobile_number = 2131296702;

public static final int mobile_prefix_text = 2131296663;

public static final int mobile_text_layout = 2131296664;

public static final int msn = 2131296727;

public static final int msn_icon = 2131296726;

public static final int name = 2131296616;

public static final int nameText = 2131296507;

public static final int nameTextView = 2131296575;

public static final int name_pass_layout = 2131296652;

public static final int navigate_icon = 2131296409;

public static final int next_button = 2131296583;

public static final int none = 2131296259;

public static final int normal = 2131296257;

public static final int number_title = 2131296659;

public static final int ok_image = 2131296619;

public static final int ok_layout = 2131296618;

public static final int password = 2131296557;

public static final int password_filed = 2131296558;

public static final int phoneContainer = 2131296738;

public static final int phoneNumberEditText = 2131296588;

public static final int phoneRowContainer = 2131296745;

/**
 * phone_layout (2131296401), phone_title (2131296402) and phone_number (2131296403) are
 * consecutive. phoneContainer (2131296738) and phoneRowContainer (2131296745) lie elsewhere.
 */
public static final int phone_layout = 2131296401;

public static final int phone_number = 2131296403;

public static final int phone_title = 2131296402;

public static final int picker_subtitle = 2131296349;

public static final int picture_text = 2131296653;

public static final int postal = 2131296711;

public static final int progressBar1 = 2131296370;

public static final int progress_bar = 2131296389;

public static final int qr = 2131296633;

public static final int qr_icon = 2131296634;

public static final int qr_layout = 2131296632;

public static final int radioButton1 = 2131296517;

public static final int recentIV = 2131296615;

public static final int recentsSearchBar = 2131296378;

public static final int registerHeader = 2131296587;

/**
 * relativeLayout01 is the lowercase counterpart of RelativeLayout01 above, with a different value.
 * Both exist side by side because Java treats them as separate names.
 */
public static final int relativeLayout01 = 2131296623;

public static final int remove_button = 2131296358;

public static final int reserve = 2131296636;

public static final int reserve_icon = 2131296637;

public static final int reserve_layout = 2131296635;

public static final int reserved_icon = 2131296642;

public static final int reserved_layout = 2131296641;

public static final int reserved_text = 2131296643;

public static final int resizeButton = 2131296580;

public static final int row = 2131296562;

public static final int save_button = 2131296694;

public static final int scroll_layout = 2131296649;

public static final int scroller = 2131296305;

public static final int search_box = 2131296348;

public static final int search_field = 2131296514;

public static final int secondary_number = 2131296703;

public static final int select_home = 2131296513;

public static final int settings = 2131296528;

public static final int settings_layout = 2131296527;

public static final int share_checkbox = 2131296609;

public static final int share_layout = 2131296524;

public static final int share_on_facebook = 2131296696;

public static final int share_text = 2131296525;

public static final int sign_in_button_text = 2131296608;

public static final int sign_up_button = 2131296560;

public static final int signinButton = 2131296594;

public static final int signin_icon = 2131296646;

public static final int signin_layout = 2131296645;

public static final int signin_text = 2131296647;

public static final int signupbtn = 2131296590;

public static final int skype = 2131296723;

public static final int skype_icon = 2131296722;

public static final int slide = 2131296261;

public static final int slideLeft = 2131296263;

public static final int slideRight = 2131296262;

/**
 * small, normal, large, none, fling, slide, slideRight and slideLeft hold the eight consecutive
 * values 2131296256 to 2131296263. Here slideRight (2131296262) sits below slideLeft (2131296263).
 */
public static final int small = 2131296256;

public static final int small_facebook_icon = 2131296695;

public static final int smiley = 2131296546;

public static final int sms = 2131296631;

public static final int sms_icon = 2131296405;

public static final int sms_layout = 2131296630;

public static final int sn_header = 2131296712;

public static final int sn_layout = 2131296419;

public static final int sn_title = 2131296418;

public static final int socialBlockAvater = 2131296495;

public static final int socialBlockNetworkIcon = 2131296497;

public static final int socialBlockStatusPicture = 2131296496;

public static final int socialFullDetailsLinearLayoutContainer = 2131296443;

/**
 * The socialLogin...Image fields form their own set, with values 2131296674 to 2131296679 in the
 * order Facebook, LinkedIn, GooglePlus, Twitter, Instagram, Xing. That order differs from the
 * login...Image group above, so mapping one set to the other by position would pair the wrong
 * entries.
 */
public static final int socialLoginFacebookImage = 2131296674;

public static final int socialLoginGooglePlusImage = 2131296676;

public static final int socialLoginHeader = 2131296673;

public static final int socialLoginInstagramImage = 2131296678;

public static final int socialLoginLinkedInImage = 2131296675;

public static final int socialLoginTwitterImage = 2131296677;

public static final int socialLoginView1 = 2131296523;

public static final int socialLoginXingImage = 2131296679;

public static final int socialUIContainer1 = 2131296331;

public static final int socialWidgetListView = 2131296672;

public static final int socialasocitem_bottomImageView = 2131296329;

public static final int socialasocitem_bottomTextView = 2131296330;

public static final int socialasocitem_topImageView = 2131296327;

public static final int socialasocitem_topTextView = 2131296328;

/**
 * The socialfd prefixed fields take every value from 2131296444 to 2131296494, one field each.
 * Many repeat an unprefixed name such as address, phone_number or top1_icon under a different
 * value, so the two sets cannot be substituted for one another.
 */
public static final int socialfdAddress = 2131296464;

public static final int socialfdAddress_layout = 2131296462;

public static final int socialfdAddress_title = 2131296463;

public static final int socialfdAvatar = 2131296454;

public static final int socialfdAvatar_layout = 2131296453;

public static final int socialfdBack_button = 2131296447;

public static final int socialfdBottom1_icon = 2131296488;

public static final int socialfdBottom1_layout = 2131296487;

public static final int socialfdBottom2_icon = 2131296490;

public static final int socialfdBottom2_layout = 2131296489;

public static final int socialfdBottom3_icon = 2131296492;

public static final int socialfdBottom3_layout = 2131296491;

public static final int socialfdBottom4_icon = 2131296494;

public static final int socialfdBottom4_layout = 2131296493;

public static final int socialfdBottom_sn_layout = 2131296486;

public static final int socialfdCall_icon = 2131296460;

public static final int socialfdDetailsContainer = 2131296450;

public static final int socialfdDetailsScrollView = 2131296449;

public static final int socialfdEmail = 2131296468;

public static final int socialfdEmail_layout = 2131296466;

public static final int socialfdEmail_title = 2131296467;

public static final int socialfdFavorite_icon = 2131296455;

public static final int socialfdFetails_layout = 2131296456;

public static final int socialfdFlag_image = 2131296448;

public static final int socialfdFlag_layout = 2131296446;

public static final int socialfdFullname = 2131296452;

public static final int socialfdHeader_layout = 2131296444;

public static final int socialfdMail_icon = 2131296469;

public static final int socialfdNavigate_icon = 2131296465;

public static final int socialfdPhone_layout = 2131296457;

public static final int socialfdPhone_number = 2131296459;

public static final int socialfdPhone_title = 2131296458;

public static final int socialfdSms_icon = 2131296461;

public static final int socialfdSn_layout = 2131296476;

public static final int socialfdSn_title = 2131296475;

public static final int socialfdSocialContainer = 2131296474;

public static final int socialfdTitle = 2131296445;

public static final int socialfdTitle_layout = 2131296451;

/**
 * socialfdTop1_layout to socialfdTop4_icon fill 2131296478 to 2131296485, with each icon one above
 * its layout. The unprefixed top1 to top4 fields follow the same pattern at 2131296421 to
 * 2131296428.
 */
public static final int socialfdTop1_icon = 2131296479;

public static final int socialfdTop1_layout = 2131296478;

public static final int socialfdTop2_icon = 2131296481;

public static final int socialfdTop2_layout = 2131296480;

public static final int socialfdTop3_icon = 2131296483;

public static final int socialfdTop3_layout = 2131296482;

public static final int socialfdTop4_icon = 2131296485;

public static final int socialfdTop4_layout = 2131296484;

public static final int socialfdTop_sn_layout = 2131296477;

public static final int socialfdWebsite = 2131296472;

public static final int socialfdWebsite_icon = 2131296473;

public static final int socialfdWebsite_layout = 2131296470;

public static final int socialfdWebsite_title = 2131296471;

public static final int socialuicontainer_gallery = 2131296681;

public static final int socialuicontainer_supercontainer = 2131296680;

public static final int socialwidgetIcon = 2131296671;

public static final int speach_button = 2131296539;

public static final int special_action = 2131296543;

public static final int status = 2131296549;

public static final int statusImageView = 2131296282;

public static final int statusTextView = 2131296577;

public static final int status_icons_layout = 2131296385;

public static final int street = 2131296709;

public static final int superContainer = 2131296732;

public static final int tabsImage = 2131296689;

/**
 * tabsLayout (2131296688), tabsImage (2131296689) and tabsText (2131296690) are consecutive.
 * TCButtonLayout, AcceptBtn and DeclineBtn continue that run at 2131296691 to 2131296693.
 */
public static final int tabsLayout = 2131296688;

public static final int tabsText = 2131296690;

public static final int tandcCheckBox = 2131296597;

/**
 * text (2131296551), text1 (2131296518) and text2 (2131296550) are separate constants. The digits
 * in the names do not follow value order, since text1 is the smallest and text is the largest.
 */
public static final int text = 2131296551;

public static final int text1 = 2131296518;

public static final int text2 = 2131296550;

public static final int textFrame = 2131296565;

public static final int textFullName = 2131296568;

public static final int textName = 2131296567;

public static final int textView2 = 2131296669;

public static final int textViewBottomName = 2131296795;

public static final int textViewCl1 = 2131296601;

public static final int textViewCl2 = 2131296602;

public static final int textViewCl3 = 2131296599;

public static final int textViewOr = 2131296592;

public static final int textViewSACDialogHeader = 2131296791;

public static final int textViewSACDialogSubHeader = 2131296790;

public static final int textViewSocialAssocPreItem = 2131296797;

public static final int textViewSpannable = 2131296794;

public static final int textViewTandC = 2131296318;

public static final int text_layout = 2131296386;

public static final int text_termsconditions = 2131296667;

/**
 * timeStamp (2131296573) and timestamp_text (2131296584) differ in case and suffix and carry
 * different values, so each lookup must name the one it means.
 */
public static final int timeStamp = 2131296573;

public static final int timestamp_text = 2131296584;

public static final int title = 2131296362;

public static final int title_layout = 2131296396;

public static final int tlv_grabber = 2131296382;

public static final int top1_icon = 2131296422;

public static final int top1_layout = 2131296421;

public static final int top2_icon = 2131296424;

public static final int top2_layout = 2131296423;

public static final int top3_icon = 2131296426;

public static final int top3_layout = 2131296425;

public static final int top4_icon = 2131296428;

public static final int top4_layout = 2131296427;

public static final int top_icons_layout = 2131296639;

public static final int top_sn_layout = 2131296420;

public static final int tracks = 2131296306;

public static final int tv_title = 2131296270;

public static final int twitter = 2131296715;

public static final int twitter_icon = 2131296714;

public static final int twitter_icon_container = 2131296764;

public static final int user_image = 2131296729;

public static final int viewPagerGetStarted = 2131296500;

/**
 * webViewWidgetContainer (2131296804) and webViewWidgetWebView (2131296805) are adjacent, with the
 * container first.
 */
public static final int webViewWidgetContainer = 2131296804;

public static final int webViewWidgetWebView = 2131296805;

public static final int website = 2131296416;

public static final int websiteDescription = 2131296705;

public static final int website_icon = 2131296417;

public static final int website_layout = 2131296414;

public static final int website_title = 2131296415;

public static final int widgetHeader = 2131296748;

public static final int widgetLayoutContainer = 2131296755;

public static final int widgetLayoutScrollView = 2131296757;

public static final int widgetLayoutWidgetsContainer = 2131296758;

public static final int widget_socialassoc_gallery = 2131296789;

public static final int widgetfdaddresstext = 2131296733;

public static final int widgetfdemailtext = 2131296736;

public static final int widgetfdextrasocialcontainer = 2131296737;

public static final int widgetfdphonecontainer = 2131296746;

public static final int widgetfdwebsitetext = 2131296747;

public static final int widgetlayout_headercontainer = 2131296756;

public static final int widgetphonesmsitem_callimage = 2131296744;

/**
 * The widgetphonesmsitem fields occupy 2131296739 to 2131296744 in the order header, phone, sep1,
 * smsimage, sep2, callimage. phoneRowContainer (2131296745) and widgetfdphonecontainer
 * (2131296746) follow directly after.
 */
public static final int widgetphonesmsitem_header = 2131296739;

public static final int widgetphonesmsitem_phone = 2131296740;

public static final int widgetphonesmsitem_sep1 = 2131296741;

public static final int widgetphonesmsitem_sep2 = 2131296743;

public static final int widgetphonesmsitem_smsimage = 2131296742;

public static final int workingHours = 2131296706;

public static final int wsItemImage = 2131296800;

public static final int wsItemtext = 2131296799;

public static final int wsItemtextDateTime = 2131296798;

/**
 * wsassocItemtext (2131296786), wsassocItemImage (2131296787) and wsassocItemChecked (2131296788)
 * run in the reverse of their name order, and widget_socialassoc_gallery (2131296789) follows
 * them.
 */
public static final int wsassocItemChecked = 2131296788;

public static final int wsassocItemImage = 2131296787;

public static final int wsassocItemtext = 2131296786;

/**
 * x_button (2131296367) and x_layout (2131296542) share a prefix but lie far apart in value,
 * unlike the adjacent icon and layout pairs elsewhere in the list.
 */
public static final int x_button = 2131296367;

public static final int x_layout = 2131296542;

/**
 * xing_icon_container ends the list only because of name order. Its value, 2131296780, belongs
 * with loginXingImage and loginXingLoggedIn at 2131296781 and 2131296782.
 */
public static final int xing_icon_container = 2131296780;
}
