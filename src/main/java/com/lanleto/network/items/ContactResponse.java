package com.lanleto.network.items;

/**
 * Carries no value. FetchTask delivers one on every failure (its tag is the error body or the
 * request tag), and ApiClient names it as the parser key of the plain acknowledged requests.
 */
public class ContactResponse extends NetworkResponse<Object> {

	public ContactResponse() {
		super();
	}
}
