package com.lanleto.logic.contacts;

/**
 * Used to identify Contacts source.
 */
public enum ContactSource {

	/**
	 * Contacts from Resolver.
	 */
	RESOLVER(1),

	/**
	 * Local contacts.
	 */
	LOCALCONTACT(2),

	/**
	 * Contacts from autocomplete.
	 */
	AUTOCOMPLETE(3),

	/**
	 * Contacts from the suggestions.
	 */
	SUGGESTIONS(4),

	/**
	 * Contacts from social associated contacts.
	 */
	SOCIALASSOC(5),

	/**
	 * Direct contacts.
	 */
	DIRECT(10);


	/**
	 * The internal code of the type.
	 */
	public int code;


	/**
	 * Contact source constructor,
	 * @param typeCode The internal code of the type.
	 */
	ContactSource(int typeCode) {
		// Codes are stored in contacts.type. The migration switch matches 1 and 2 literally, so
		// stored codes must not change.
		this.code = typeCode;
	}
}
