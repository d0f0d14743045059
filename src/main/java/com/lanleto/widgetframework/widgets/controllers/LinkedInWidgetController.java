/*
 * Specializes SocialWidgetController for LinkedIn. Once identity data arrives, it derives a name
 * item from the profile title and a position item from a dated record, then drives a
 * list-selection view with them. The static factories return null when data is missing.
 * onIdentityLoaded calls the view only for non-null items and a non-empty link, and only while the
 * base visible flag is false.
 */
package com.lanleto.widgetframework.widgets.controllers;

import android.text.TextUtils;

import com.lanleto.social.SocialContact;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;
import com.lanleto.util.CalendarUtils;
import com.lanleto.widgetframework.widgets.IdentityListSelectionListener;
import com.lanleto.widgetframework.widgets.IdentityListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class LinkedInWidgetController extends SocialWidgetController {

  public LinkedInWidgetController(SocialContact source) {
    super(source);
  }

  private IdentityListSelectionListener linkedInView = null;

  @Override
  public final void setWidgetView(IdentityListener viewItf) {

    super.setWidgetView(viewItf);

    // Every view passed here must implement IdentityListSelectionListener; otherwise the cast
    // throws ClassCastException after the base view has already been set.
    linkedInView = (IdentityListSelectionListener) viewItf;

  }

  @Override
  protected final void onIdentityLoaded() {
    super.onIdentityLoaded();

    LinkedInSocialIdentityDetails details = (LinkedInSocialIdentityDetails) dataSource
      .getIdentityDetails(network);

    // Identity details must exist for the network before this callback, since details is
    // dereferenced without a null check.
    String link = details.getLink();

    SocialIdentity nameIdentity = createNameItem(details);
    SocialIdentity positionIdentity = createPositionItem(details);

    if (linkedInView != null && !visible) {

      if (positionIdentity != null) {
        // View calls run in a fixed order: the position item goes to onIdentityRemoved, then the
        // name item to onIdentitySelected, then the link as text.
        linkedInView.onIdentityRemoved(positionIdentity);
      }

      if (nameIdentity != null) {
        linkedInView.onIdentitySelected(nameIdentity);
      }

      if (!TextUtils.isEmpty(link)) {
        linkedInView.onText(link);
      }

    }
  }

  public static SocialIdentity createPositionItem(LinkedInSocialIdentityDetails details) {
    SocialIdentity positionIdentity = null;

    // details itself must be non-null; only its record is checked.
    if (details.getRecord() != null) {

      Date date = details.getRecord().getDate();
      String company = details.getRecord().getLabel();
      String title = details.getRecord().getSummary();

      // The constructor gets the summary as title and the label as company, which gives the "title
      // at company" id format.
      if (date != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(company)) {

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);

        // The range arguments differ from those in ChangeNotifierController.onPositionChanged (2,
        // 2, 5, 2), so the two checks need not agree for the same date.
        if (CalendarUtils.isWithinRange(cal, 2, 2, 2, 2, false)) {
          positionIdentity = new LinkedInPositionItem(date, title, company, details);
        }
      }
    }
    return positionIdentity;
  }

  public static SocialIdentity createNameItem(LinkedInSocialIdentityDetails details) {

    SocialIdentity nameIdentity = null;

    if (!TextUtils.isEmpty(details.getTitle())) {
      nameIdentity = new LinkedInSimpleItem(details);
    }

    return nameIdentity;
  }
}
