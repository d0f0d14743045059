package com.lanleto.network.items;

import com.lanleto.network.validation.CNameValidationResult;

public class ValidateCnameResponse extends NetworkResponse<ValidateCnameResponse.ValidateResponse> {

	public ValidateCnameResponse() {
		super();
	}

	/**
	 * Read by Gson from the check_callname answer, which carries the server's result text
	 * (e.g. "is_avail", "IS_Registered"). parseResponse must run before the getters are used.
	 */
	public static class ValidateResponse {

		private String result;

		private transient CNameValidationResult error;

		public ValidateResponse() {
		}

		public final void parseResponse() {
			this.error = CNameValidationResult.fromPrefix(this.result);
		}

		public final CNameValidationResult getError() {
			return this.error;
		}

		public final boolean isValid() {
			return this.error.isAvailable();
		}
	}
}
