/*
 * Holds id, location, birthday and display name for the SocialIdentity getters, each null until
 * set. The fields are package-private, so same-package code can also read and write them directly,
 * including email, which has no accessor here.
 */
package com.lanleto.social.models;

import com.lanleto.social.auth.SocialIdentity;

import java.util.Date;

public final class EmailIdentity implements SocialIdentity {

	String id = null;
	String email = null;
	String location = null;
	Date birthday = null;
	String displayName = null;

	public final void setId(String id) {
		this.id = id;
	}
	
	public final void setLocation(String location) {
		this.location = location;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public final String getId() {
		return id;
	}

	@Override
	public final Date getBirthday() {
		return birthday;
	}

	@Override
	public final String getLocation() {
		return location;
	}

	@Override
	public final String getDisplayName() {
		return displayName;
	}
}
