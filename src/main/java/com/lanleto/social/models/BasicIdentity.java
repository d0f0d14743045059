/*
 * Holds a social identity's id, birthday, location and display name in private fields, each null
 * until its setter runs. The getters return the stored values directly, including the birthday
 * Date object itself, so a caller that changes that Date changes the identity.
 */
package com.lanleto.social.models;

import com.lanleto.social.auth.SocialIdentity;

import java.util.Date;

public final class BasicIdentity implements SocialIdentity {

	private String id = null;
	private Date birthday = null;
	private String location = null;
	private String displayName = null;

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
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

	@Override
	public final String getDisplayName() {
		return displayName;
	}

}
