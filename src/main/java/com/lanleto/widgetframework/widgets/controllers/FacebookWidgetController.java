/*
 * Specializes SocialWidgetController for Facebook. After the base class has pushed feeds to the
 * view, it builds one more identity item from the Facebook record and hands it to the feed view.
 * setFeedView stores the same object as both the base widget view and the feed view, so one
 * registration serves both paths.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.FacebookIdentityRecord;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.util.CalendarUtils;
import com.lanleto.widgetframework.widgets.IdentityPickerListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class FacebookWidgetController extends SocialWidgetController {

  public FacebookWidgetController(SocialContact source) {
    super(source);
  }

  private IdentityPickerListener feedView = null;

  public final void setFeedView(IdentityPickerListener feedViewImpl) {
    super.setWidgetView(feedViewImpl);
    feedView = feedViewImpl;
  }

  @Override
  protected final void onIdentityLoaded() {
    super.onIdentityLoaded();

    DebugLog.logDebug(this, "onGotSocialIdentityAndFeeds");

    // Assumes identity details exist for the current network; d is dereferenced at once, so null
    // would throw.
    FacebookSocialIdentityDetails d = (FacebookSocialIdentityDetails) dataSource
      .getIdentityDetails(network);

    SocialIdentity result = createIdentity(d.getRecord());

    if (feedView != null && !visible && result != null) {
      feedView.onIdentityItem(result);
    }
  }

  /**
   * Returns null when the record or its date is missing, or when the date lies outside what
   * isWithinRange(cal, 5, 60, 5, 14, false) accepts; onIdentityLoaded checks for that null before
   * calling the view.
   */
  public static SocialIdentity createIdentity(FacebookIdentityRecord record) {
    if (record != null && record.getDate() != null) {
      Calendar cal = GregorianCalendar.getInstance();
      cal.setTime(record.getDate());
      if (CalendarUtils.isWithinRange(cal, 5, 60, 5, 14, false)) {
        return new FacebookIdentityItem(record);
      }
    }

    return null;
  }
}
