/*
 * Presents a LinkedIn position as a SocialIdentity. The position date is returned as the birthday,
 * the id is a "title at subtitle" sentence, and the display name is the profile link read from the
 * details.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;

import java.util.Date;
import java.util.Locale;

final class LinkedInPositionItem implements SocialIdentity {

  private final Date date;
  private final String title;
  private final String subtitle;
  private final LinkedInSocialIdentityDetails details;

  LinkedInPositionItem(Date date, String title, String subtitle,
      LinkedInSocialIdentityDetails details) {
    this.date = date;
    this.title = title;
    this.subtitle = subtitle;
    this.details = details;
  }

  @Override
  final public Date getBirthday() {
    return date;
  }

  @Override
  final public String getId() {
    // Locale.ENGLISH fixes the formatting; with title "Lead" and subtitle "Team" this yields "Lead
    // at Team", and a null part prints as "null".
    return String.format(Locale.ENGLISH, "%s at %s", new Object[] { title, subtitle });
  }

  @Override
  final public String getLocation() {
    return null;
  }

  @Override
  final public String getDisplayName() {
    return details.getLink();
  }
}
