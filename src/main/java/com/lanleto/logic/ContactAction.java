package com.lanleto.logic;

/**
 * The enum Contact action.
 */
public enum ContactAction {
	/**
	 * Full details contact action.
	 */
	FULL_DETAILS(4),
	/**
	 * Call contact action.
	 */
	CALL(0),
	/**
	 * Sms contact action.
	 */
	SMS(1),
	/**
	 * Email contact action.
	 */
	EMAIL(2),
	/**
	 * Web contact action.
	 */
	WEB(3),
	/**
	 * Map contact action.
	 */
	MAP(5),
	/**
	 * Action social facebook contact action.
	 */
	ACTION_SOCIAL_FACEBOOK(9),
	/**
	 * Action social googleplus contact action.
	 */
	ACTION_SOCIAL_GOOGLEPLUS(15),
	/**
	 * Action social twitter contact action.
	 */
	ACTION_SOCIAL_TWITTER(8),
	/**
	 * Action social linkedin contact action.
	 */
	ACTION_SOCIAL_LINKEDIN(11),
	/**
	 * Action social skype contact action.
	 */
	ACTION_SOCIAL_SKYPE(7),
	/**
	 * Action social icq contact action.
	 */
	ACTION_SOCIAL_ICQ(10),
	/**
	 * Action social msn contact action.
	 */
	ACTION_SOCIAL_MSN(12),
	/**
	 * Smartcall contact action.
	 */
	SMARTCALL(0);
	
	/**
	 * Codes are not unique: CALL and SMARTCALL both use 0. They also do not follow declaration
	 * order, so ordinal() is not the code.
	 */
	public int code;

	private ContactAction(int code) {
		this.code = code;
	}

}
