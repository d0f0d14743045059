package com.lanleto.network.validation;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.util.AppManager;

/********
 * REGISTRATION VALIDATION ERROR - error messages retrieved from server transform
 * into client string keys (translated to selected language). If unknown message is retrieved
 * then GENERAL_ERROR key is used.
 */

public enum RegistrationValidationError {
	/**
	 * Lookup goes by keyword only. The numeric code is just returned by getCode and never used for
	 * matching.
	 */
	INVALID_PHONE("md_phone", 80, StringKey.REGISTRATION_VALIDATION_PHONE),
	INVALID_CNAME("cname", 100, StringKey.REGISTRATION_VALIDATION_CNAME),
	INVALID_EMAIL("mail", 70, StringKey.REGISTRATION_VALIDATION_EMAIL),
	INVALID_SMS_CODE("validation", 1000, StringKey.REGISTRATION_VALIDATION_SMS),
	PHONE_EXISTS("PHONE_EXISTS", 90, StringKey.REGISTRATION_VALIDATION_PHOME_EXISTS),
	GENERAL_ERROR("", 1, StringKey.REGISTRATION_VALIDATION_GENERAL_ERROR);
	
	private static final RegistrationValidationError DEFAULT_ERROR = GENERAL_ERROR;
	
	private String keyword;
	private int code;
	private StringKey messageKey;
	
	RegistrationValidationError(String _keyword, int _code, StringKey _messageKey) {
		keyword = _keyword.toLowerCase(); //simplify search using precautions against letter case
		code = _code;
		messageKey = _messageKey;
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getMessage() {
		return StringCache.get(messageKey);
	}
	
	/**
	 * Maps server error text to an entry by case-insensitive substring match. Null or empty text
	 * gives GENERAL_ERROR.
	 */
	public static RegistrationValidationError fromText(String error) {
		RegistrationValidationError outputError = DEFAULT_ERROR;
		if (!(AppManager.isNullOrEmpty(error))) { //if error messages provided
			String errorText = error.toLowerCase();
			
			// Declaration order sets precedence: the first entry whose keyword appears anywhere in
			// the text wins.
			for (RegistrationValidationError curr : RegistrationValidationError.values()) {
				if (errorText.contains(curr.keyword.toLowerCase())) {
					outputError = curr;
					break;
				}
			}
		}
		
		return outputError;
	}
}
