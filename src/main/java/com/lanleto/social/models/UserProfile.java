/*
 * Stores a user's profile and exposes it as a SocialIdentity, with name serving as the display
 * name and userId as the id. Name, user id and email also have their own getters. Nickname, phone
 * and the privacy and trust levels are only stored through setters here, and both levels start at
 * 0. Getters return stored values directly, including the birthday Date object.
 */
package com.lanleto.social.models;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.util.AppManager;

import java.util.Date;

public final class UserProfile implements SocialIdentity {

	private String name;
	
	private String userId = null;
	private String email = null;
	private String nickname = null;
	private String location = null;
	private String phone = null;
	private String website = null;
	private int privacyLevel = 0;
	private int trustLevel = 0;
	private Date birthday = null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public final String getDisplayName() {
		return name;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setPrivacyLevel(int privacyLevel) {
		this.privacyLevel = privacyLevel;
	}

	public final void setTrustLevel(int trustLevel) {
		this.trustLevel = trustLevel;
	}

	/**
	 * Returns userId unchanged, so an id that was never set comes back null.
	 */
	@Override
	public final String getId() {
		AppManager.isNullOrEmpty(userId);
		return userId;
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
