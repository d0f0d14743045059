/*
 * Holds the style identifiers as public compile-time int constants. The 47 values fill 2131230720
 * to 2131230766 with none repeated and none missing. The listing follows neither alphabetical nor
 * numeric order throughout, so each value must be read from its own line.
 */
package com.lanleto;

/** Style resource IDs. */
public final class Style {
    /**
     * AppTheme is listed first and has the lowest value, offset zero, although by name it would
     * sort after the Animations entries.
     */
    public static final int AppTheme = 2131230720;
    public static final int Animations = 2131230723;
    public static final int Animations_PopDownMenu = 2131230724;
    public static final int Animations_PopDownMenu_Center = 2131230725;
    public static final int Animations_PopDownMenu_Left = 2131230726;
    /**
     * Reflect is listed before Right but is one higher, 2131230728 against 2131230727; the
     * PopUpMenu pair below repeats this with 2131230733 and 2131230732.
     */
    public static final int Animations_PopDownMenu_Reflect = 2131230728;
    public static final int Animations_PopDownMenu_Right = 2131230727;
    public static final int Animations_PopUpMenu = 2131230729;
    public static final int Animations_PopUpMenu_Center = 2131230730;
    public static final int Animations_PopUpMenu_Left = 2131230731;
    public static final int Animations_PopUpMenu_Reflect = 2131230733;
    public static final int Animations_PopUpMenu_Right = 2131230732;
    public static final int BlackOpacity = 2131230737;
    public static final int CallerIdActivity = 2131230735;
    public static final int PreferencesTheme = 2131230734;
    public static final int SocialCallLogCell = 2131230743;
    public static final int SocialFeedCell = 2131230742;
    public static final int SocialFeedCellWithImage = 2131230744;
    public static final int SocialImage = 2131230745;
    /**
     * SocialImageFeedCell jumps to offset 42, 2131230762, above every other Social entry, which
     * together fill offsets 22 through 41.
     */
    public static final int SocialImageFeedCell = 2131230762;
    public static final int SocialLOGImage = 2131230746;
    public static final int SocialLoginBtnFirst = 2131230754;
    public static final int SocialLoginBtnLoggedIn = 2131230755;
    public static final int SocialLoginCell = 2131230759;
    public static final int SocialLoginFrameLayout = 2131230758;
    public static final int SocialLoginLayout = 2131230757;
    public static final int SocialLoginSeperator = 2131230756;
    public static final int SocialSuperHeaderLayout = 2131230760;
    public static final int SocialSuperHeaderLogo = 2131230761;
    public static final int SocialTitleLog = 2131230751;
    public static final int SocialTitleLoginText = 2131230753;
    public static final int SocialTitleTextDate = 2131230747;
    public static final int SocialTitleTextDateLog = 2131230750;
    public static final int SocialTitleTextDateWImage = 2131230748;
    public static final int SocialTitleTextFeed = 2131230749;
    public static final int SocialTitleTextFeedWImage = 2131230752;
    public static final int TransparentOpacity = 2131230738;
    public static final int com_facebook_loginview_default_style = 2131230721;
    public static final int com_facebook_loginview_silver_style = 2131230722;
    public static final int controllerButtons = 2131230741;
    public static final int dlgfrgsac = 2131230736;
    public static final int layoutButtons = 2131230739;
    public static final int socialCardGalleryButtons = 2131230740;
    /**
     * tabstyle holds the top value, 2131230766, offset 46, even though the three
     * widget_fulldetails entries listed after it hold offsets 43 to 45.
     */
    public static final int tabstyle = 2131230766;
    public static final int widget_fulldetails_textview = 2131230763;
    public static final int widget_fulldetails_textview_2lines = 2131230764;
    public static final int widget_fulldetails_textview_3lines = 2131230765;
}
