/*
 * Exposes a social identity's id, birthday, location and display name.
 */
package com.lanleto.social.auth;

import java.util.Date;

public interface SocialIdentity{
	String getId();
	Date getBirthday();
	String getLocation();
	String getDisplayName();
}
