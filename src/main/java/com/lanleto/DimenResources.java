/*
 * Groups int constants, one per dimension name, in a final class with no other members. The 81
 * values run from 2131427328 to 2131427408 with no gaps or repeats. Declaration order follows name
 * groups rather than value, so the next free value can't be read off the last line.
 */
package com.lanleto;

/**
 * Dimensions
 * 
 */
public final class DimenResources {

	/**
	 * The Facebook login and profile picture entries take 2131427330 to 2131427339. Loginview
	 * width (2131427334) is below height (2131427335) though declared after it, and the two
	 * usersettingsfragment entries hold the lowest values, 2131427328 and 2131427329.
	 */
	public static final int com_facebook_loginview_padding_left = 2131427330;
	public static final int com_facebook_loginview_padding_right = 2131427331;
	public static final int com_facebook_loginview_padding_top = 2131427332;
	public static final int com_facebook_loginview_padding_bottom = 2131427333;
	public static final int com_facebook_loginview_height = 2131427335;
	public static final int com_facebook_loginview_width = 2131427334;
	public static final int com_facebook_loginview_text_size = 2131427336;
	public static final int com_facebook_profilepictureview_preset_size_small = 2131427337;
	public static final int com_facebook_profilepictureview_preset_size_normal = 2131427338;
	public static final int com_facebook_profilepictureview_preset_size_large = 2131427339;
	public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131427328;
	public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131427329;

	/**
	 * The CallScreen and SocialWidgetCallLog entries hold 2131427401 to 2131427404, while the
	 * other SocialWidget entries in this run fill 2131427368 to 2131427390 plus 2131427398 and
	 * 2131427399.
	 */
	public static final int CallScreenInCall_CounterHeight = 2131427401;
	public static final int CallScreenPre_btnWidth = 2131427402;
	public static final int SocialWidgetCallLogImageHeight = 2131427403;
	public static final int SocialWidgetCallLogImageWidth = 2131427404;
	public static final int SocialWidgetFacebookImageCellMarginTop = 2131427379;
	public static final int SocialWidgetFacebookImageCellMarginleft = 2131427380;
	public static final int SocialWidgetFacebookImageCellWidth = 2131427382;
	public static final int SocialWidgetFacebookImageHeight = 2131427384;
	public static final int SocialWidgetFacebookImageWidth = 2131427385;
	public static final int SocialWidgetFeedTextWidth = 2131427381;
	public static final int SocialWidgetInstagramCellWidth = 2131427386;
	public static final int SocialWidgetLinkedInHowCellWidth = 2131427387;
	public static final int SocialWidgetLinkedInImageSize = 2131427388;
	public static final int SocialWidgetLoginWidthSize = 2131427389;
	public static final int SocialWidgetLocationMapWidth = 2131427390;
	public static final int SocialWidgetSuperHeader_CallHeight = 2131427399;
	public static final int SocialWidgetSuperHeader_FullDetailsHeight = 2131427398;
	public static final int SocialWidgetNormalCellHeight = 2131427383;
	public static final int SocialWidgetNormalCellWidth = 2131427368;
	public static final int SocialWidgetNativeCellBottomMargin = 2131427371;
	public static final int SocialWidgetNativeCellLeftMargin = 2131427370;
	public static final int SocialWidgetNativeCellWidth = 2131427369;
	public static final int SocialWidgetLoginTopPadding = 2131427372;
	public static final int SocialWidgetLoginTopSentencePadding = 2131427373;
	public static final int SocialWidgetNativeMissedCallsCellWidth = 2131427374;
	public static final int SocialWidgetNormalCellMarginLeft = 2131427375;
	public static final int SocialWidgetNormalCellImgMarginLeft = 2131427376;
	public static final int SocialWidgetNormalCellMarginTop = 2131427377;
	public static final int SocialWidgetNormalCellTextFeddMarginTop = 2131427378;
	
	/**
	 * normal_height is one below expanded_height: 2131427340 against 2131427341.
	 */
	public static final int expanded_height = 2131427341;
	public static final int normal_height = 2131427340;
	
	public static final int SocialLoginSeperatorMargin = 2131427392;
	public static final int SocialLoginFirstFrameSeperatorMargin = 2131427393;
	
	/**
	 * Declared in name order, so dim10 to dim15 come before dim2. The values follow the number in
	 * the name instead, each being 2131427341 plus that number, so text_version3_dim10 is
	 * 2131427341 + 10 = 2131427351.
	 */
	public static final int text_version3_dim1 = 2131427342;
	public static final int text_version3_dim10 = 2131427351;
	public static final int text_version3_dim11 = 2131427352;
	public static final int text_version3_dim12 = 2131427353;
	public static final int text_version3_dim13 = 2131427354;
	public static final int text_version3_dim14 = 2131427355;
	public static final int text_version3_dim15 = 2131427356;
	public static final int text_version3_dim2 = 2131427343;
	public static final int text_version3_dim3 = 2131427344;
	public static final int text_version3_dim4 = 2131427345;
	public static final int text_version3_dim5 = 2131427346;
	public static final int text_version3_dim6 = 2131427347;
	public static final int text_version3_dim7 = 2131427348;
	public static final int text_version3_dim8 = 2131427349;
	public static final int text_version3_dim9 = 2131427350;
	
	public static final int superHeaderMarginButtonsLeftRight = 2131427366;
	public static final int superHeaderMarginLogoLeft = 2131427367;

	/**
	 * SocialLoginBtnWidth (2131427394) and SocialLoginBtnHeight (2131427396) are not adjacent,
	 * because SocialCallWidgetHeight, further down, takes 2131427395 between them.
	 */
	public static final int SocialLoginBtnHeight = 2131427396;
	public static final int SocialLoginBtnWidth = 2131427394;
	public static final int SocialLoginLoggedImage = 2131427397;
	
	public static final int SocialAssocDialogHeight = 2131427405;
	public static final int SocialAssocDialogWidth = 2131427406;
	
	/**
	 * ListItemsSpacerHeight and ListItemsMarginLeftRight hold the two highest values, 2131427407
	 * and 2131427408.
	 */
	public static final int ListItemsSpacerHeight = 2131427407;
	
	public static final int ListItemsMarginLeftRight = 2131427408;


	public static final int SocialCallWidgetHeight = 2131427395;

	/**
	 * superHeaderMarginRight holds 2131427365, just below the two superHeader margins declared
	 * earlier at 2131427366 and 2131427367. The widget entries after it hold 2131427357 to
	 * 2131427364.
	 */
	public static final int superHeaderMarginRight = 2131427365;
	public static final int widgetHeight = 2131427357;
	public static final int controlWidgetHeight = 2131427362;
	public static final int headerWidgetUpperTextHeight = 2131427363;
	public static final int widgetMarginBottom = 2131427364;
	public static final int widgetThumbNailsHeight = 2131427361;
	public static final int widgetThumbNailsWidth = 2131427360;
	public static final int widgetAvatarWidth = 2131427359;
	public static final int widgetAvatarHeight = 2131427358;
	
	/**
	 * SocialPreCallButtonWidth (2131427391) and SocialWidgetFullTextMargin (2131427400) each fill
	 * a single gap left between the groups above.
	 */
	public static final int SocialPreCallButtonWidth = 2131427391;

	public static final int SocialWidgetFullTextMargin = 2131427400;

}
