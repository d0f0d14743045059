package com.lanleto.util;

/**
 * Extra key strings; sender and receiver must use the same field.
 */
public final class IntentKeys {

	/**
	 * Login request extra
	 */
	public static String loginRequestExtraKey = "LOGIN_REQUEST_EXTRA";

	/**
	 * Contact id extra
	 */
	public static String contactIdExtraKey = "Extra.Contacts.contactID";

}
