/*
 * Names the field a field lookup searches: name, phone or email.
 */
package com.lanleto.social.auth;

public enum SearchField {
	NAME,
	PHONE,
	EMAIL
}
