/*
 * Stores id, birthday, location and display name in private fields, each null until its setter
 * runs, and returns them through the SocialIdentity getters. The birthday getter hands out the
 * stored Date object itself.
 */
package com.lanleto.social.models;

import com.lanleto.social.auth.SocialIdentity;

import java.util.Date;

public final class LocationIdentity implements SocialIdentity {

	private String id = null;
	private Date birthday = null;
	private String location = null;
	private String displayName = null;

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public final String getDisplayName() {
		return displayName;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	@Override
	public final String getId() {
		return id;
	}

	@Override
	public final Date getBirthday() {
		return birthday;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	@Override
	public final String getLocation() {
		return location;
	}
}
