/*
 * Wraps LinkedIn details as a minimal SocialIdentity whose id is the profile title and whose
 * display name is the profile link; birthday and location are always null. Both values are read
 * from the details on each call, not captured at construction.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;

import java.util.Date;

final class LinkedInSimpleItem implements SocialIdentity {

  private final LinkedInSocialIdentityDetails details;

  LinkedInSimpleItem(LinkedInSocialIdentityDetails details) {
    this.details = details;
  }

  @Override
  final public Date getBirthday() {
    return null;
  }

  @Override
  final public String getId() {
    return details.getTitle();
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
