/*
 * Turns contact-data broadcasts into calls on the profile view held by a ChangeNotifierController.
 * Each callback reads fresh values from the controller's socialSource and fetches the view from
 * its weak reference. It forwards a value only when that view is still alive and the value passes
 * a check: non-empty text, a date inside a CalendarUtils range, or a matching network or index.
 * Relationship and position dates go back through the controller's onRelationshipChanged and
 * onPositionChanged, which do the range tests. Progress, show and hide events are ignored.
 */
package com.lanleto.widgetframework.widgets.controllers;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.LinkedInSocialIdentityDetails;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.util.CalendarUtils;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.widgets.ProfileListener;

import java.util.Date;
import java.util.GregorianCalendar;

final class ChangeEventListener extends SourceListener {

  /**
   * Shared with the controller: socialSource and viewRef are read through it on every event, so a
   * later bind or setViewListener takes effect on the next callback.
   */
  final ChangeNotifierController controller;

  ChangeEventListener(ChangeNotifierController controller) {
    super();
    this.controller = controller;
  }

  @Override
  public final void onNetwork(SocialNetworkEnum source) {
    if (source == SocialNetworkEnum.FACEBOOK) {
      // The cast relies on getIdentityDetails returning the Facebook details type for FACEBOOK;
      // any other type throws ClassCastException here.
      FacebookSocialIdentityDetails details = (FacebookSocialIdentityDetails) controller.socialSource
          .getIdentityDetails(source);
      if (details != null && details.getRecord() != null) {
        long time = details.getRecord().getDate().getTime();
        details.getRecord().getLabel();
        controller.onRelationshipChanged(time);
      }
    } else if (source == SocialNetworkEnum.LINKEDIN) {
      LinkedInSocialIdentityDetails details1 = (LinkedInSocialIdentityDetails) controller.socialSource
          .getIdentityDetails(source);
      if (details1 != null && details1.getRecord() != null) {
        Date date = details1.getRecord().getDate();
        String s = details1.getRecord().getLabel();
        String s1 = details1.getRecord().getSummary();
        // A position change is reported only when the date, label and summary are all present; the
        // date range test itself happens in onPositionChanged.
        if (date != null && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s1))
          controller.onPositionChanged(date);
      }
      // The profile link is sent separately from the record check, so a LinkedIn contact with a
      // link but no record still gets network text.
      String s2 = details1 == null ? null : details1.getLink();
      ProfileListener listener = controller.viewRef.get();
      if (listener != null && !TextUtils.isEmpty(s2))
        listener.onNetworkText(source, s2);
    } else if (source == SocialNetworkEnum.INSTAGRAM) {
      // Instagram needs no subtype, so the base details type is used and its URL becomes the
      // network text.
      SocialIdentityDetails details2 = controller.socialSource.getIdentityDetails(source);
      String s3;
      if (details2 == null)
        s3 = null;
      else
        s3 = details2.getUrl();
      ProfileListener listener1 = controller.viewRef.get();
      if (listener1 != null && !TextUtils.isEmpty(s3))
        listener1.onNetworkText(source, s3);
    }
  }

  @Override
  public final void onNameSource(NameSourceEnum source) {
    String s = controller.socialSource.getName(source);
    ProfileListener listener = controller.viewRef.get();

    // Only the RESOLVER name source reaches the view, as its subtitle; names from any other source
    // are looked up but not forwarded.
    if((listener != null) && (source == NameSourceEnum.RESOLVER))
      listener.onSubtitle(s);

  }

  @Override
  public final void onPhotoSource(PhotoSourceEnum source) {
    ServiceLocator.getLogger().logDebug(getClass().getSimpleName(),
      (new StringBuilder()).append("Got new photo source - ").append(source.toString()).toString());
    String s = controller.socialSource.getPhotoUrl(source);
    ProfileListener listener = controller.viewRef.get();

    // Unlike the text callbacks, the photo URL is forwarded without an emptiness check, so the
    // view may receive null or an empty string.
    if (listener != null)
      listener.onPhotoUrl(source, s);
  }

  @Override
  public final void onPosition(int position) {
    // The primary phone is sent to the view's plain text slot with no emptiness check.
    String primaryPhone = controller.socialSource.getPrimaryPhone();
    ProfileListener listener = controller.viewRef.get();
    if (listener != null)
      listener.onText(primaryPhone);
  }

  @Override
  public final void onRefresh() {
    GregorianCalendar gregoriancalendar = controller.socialSource.getBirthday();
    ProfileListener listener = controller.viewRef.get();
    // The birthday reaches the view only when isWithinRange accepts it with arguments 5, 14, 5, 14
    // and true; the relationship check in the controller uses the same numbers but false.
    if (listener != null && CalendarUtils.isWithinRange(gregoriancalendar, 5, 14, 5, 14, true))
      listener.onDate(gregoriancalendar);
  }

  @Override
  public final void onProgress(int progress) {

  }

  @Override
  public final void onShow() {

  }

  @Override
  public final void onHide() {

  }

  @Override
  public final void onNetworkIndex(SocialNetworkEnum source, int index) {
    ProfileListener listener = controller.viewRef.get();

    boolean flag = false;
    // Index 16 always allows the network id as text; 4096 allows it except for the two networks
    // named below; any other index, such as 256, sends no text.
    switch (index) {
      case 16:
        flag = true;
        break;
      case 4096:
        // Instagram and LinkedIn get no network text in this state
        flag = !(source == SocialNetworkEnum.INSTAGRAM || source == SocialNetworkEnum.LINKEDIN);
        break;
      default:
        break;
    }

    if (flag) {
      String s = controller.socialSource.getNetworkId(source);
      if (listener != null && !TextUtils.isEmpty(s))
        listener.onNetworkText(source, s);
    }

    // This step is independent of the text step: with LinkedIn at 4096 the view gets onNetwork but
    // no onNetworkText, while Facebook at 16 gets text only.
    if (index == 256 || index == 4096) {
      if (listener != null)
        listener.onNetwork(source);

    }
  }

  @Override
  public final void onPhotoBitmap(PhotoSourceEnum source, Bitmap bitmap) {
    // Events with a null source or bitmap are dropped before the view is looked up.
    if (source != null && bitmap != null) {
      ProfileListener listener = controller.viewRef.get();
      if (listener != null)
        listener.onPhoto(source, bitmap);
    }
  }
}
