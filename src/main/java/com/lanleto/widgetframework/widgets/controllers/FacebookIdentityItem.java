/*
 * Adapts a Facebook identity record to SocialIdentity, exposing the record's date as the birthday
 * and its label as the id; location and display name are always null.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.FacebookIdentityRecord;

import java.util.Date;

final class FacebookIdentityItem implements SocialIdentity {

  private final FacebookIdentityRecord identity;

  FacebookIdentityItem(FacebookIdentityRecord identity) {
    this.identity = identity;
  }

  @Override
  final public Date getBirthday() {
    // A new Date is built from the time value, so changing the returned object does not change the
    // record's date.
    Date result = new Date(identity.getDate().getTime());
    return result;
  }

  @Override
  final public String getId() {
    return identity.getLabel();
  }

  @Override
  final public String getLocation() {
    return null;
  }

  @Override
  final public String getDisplayName() {
    return null;
  }

}
