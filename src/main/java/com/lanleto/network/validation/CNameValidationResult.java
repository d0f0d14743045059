package com.lanleto.network.validation;

import com.lanleto.logic.strings.StringKey;
import com.lanleto.util.AppManager;

public enum CNameValidationResult {
	/**
	 * Only AVAILABLE is marked available. Every other result means the name cannot be taken.
	 */
	AVAILABLE(0, "is_avail", StringKey.CNAME_VALIDATE_AVAILABLE, true),
	REGISTERED(100, "IS_Registered", StringKey.CNAME_VALIDATE_IS_REGISTERED, false),
	WRONG_SYNTAX(101, "IS_CNameSyntax", StringKey.CNAME_VALIDATE_SYNTAX, false),
	BLOCKED(103, "IS_Blocked_", StringKey.CNAME_VALIDATE_BLOCKED, false),
	BLOCKED_RESERVED(102, "IS_Blocked_Reserved_", StringKey.CNAME_VALIDATE_BLOCKED_RESERVED, false),
	NOT_PRIVATE(104, "not_valid_not_private_name", StringKey.CNAME_VALIDATE_NOTPRIVATE, false),
	
	/**
	 * Reuses the IS_REGISTERED message, so the user sees the same text as for REGISTERED.
	 */
	NOT_AVAIL(105,"not_avail", StringKey.CNAME_VALIDATE_IS_REGISTERED, false);
	
	
	
	//unknown results are treated as not available
	private static final CNameValidationResult DEFAULT_RESULT = REGISTERED; 
	
	private int code;
	private String prefix;
	private StringKey message;
	private boolean available;
	
	CNameValidationResult(int _code, String _prefix, StringKey _message, boolean _available) {
		code = _code;
		prefix = _prefix;
		message = _message;
		available = _available;
	}

	public final StringKey getResult() {
		return message;
	}
	
	public final boolean isAvailable() {
		return available;
	}
	
	/**
	 * Matches case-insensitively on the start of the server text. The last entry in declaration
	 * order whose prefix matches wins, so IS_Blocked_Reserved_ is not taken for IS_Blocked_.
	 */
	public static CNameValidationResult fromPrefix(String prefix) {
		CNameValidationResult outputError = DEFAULT_RESULT;
		// Null or empty input stays REGISTERED, so it is treated as not available.
		if (!(AppManager.isNullOrEmpty(prefix))) {
			//simplify search using precautions against letter case
			String errorText = prefix.toLowerCase();
			
			for (CNameValidationResult curr : CNameValidationResult.values()) {
				if (errorText.startsWith(curr.prefix.toLowerCase())) {
					outputError = curr;
				}
			}
		}
		
		return outputError;
	}
	
}
