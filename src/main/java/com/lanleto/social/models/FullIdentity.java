/*
 * Holds id, email, location, birthday and display name, each null until set. getEmail exposes the
 * email in addition to the SocialIdentity getters. The fields are package-private, so same-package
 * code may assign them directly, and the birthday getter returns the stored Date object itself.
 */
package com.lanleto.social.models;

import com.lanleto.social.auth.SocialIdentity;

import java.util.Date;

public final class FullIdentity implements SocialIdentity {
	String id = null;
	String email = null;
	String location = null;
	Date birthday = null;
	String displayName = null;

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public final String getDisplayName() {
		return displayName;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getEmail() {
		return email;
	}

	public final void setLocation(String location) {
		this.location = location;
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

}
