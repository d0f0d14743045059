/*
 * A SocialWidgetController that shows only the identity URL as text. Feed loading is turned off,
 * yet refreshContent still registers the contact with the network provider. After the base
 * identity handling, a non-null URL is sent to the widget view.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;

public final class ProfileTextController extends SocialWidgetController {

  public ProfileTextController(SocialContact source) {
    super(source);
  }

  @Override
  protected final boolean isFeedEnabled() {
    return false;
  }

  @Override
  protected final void refreshContent() {
    super.refreshContent();
    // isFeedEnabled returns false, so the base refreshContent skips its setCallback; this line
    // makes that call, without the base's attached check.
    networkProvider.setCallback(dataSource);
  }

  @Override
  protected final void onIdentityLoaded() {
    super.onIdentityLoaded();

    SocialIdentityDetails details = dataSource.getIdentityDetails(network);

    if (details != null && details.getUrl() != null) {
      if (widgetView != null) {
        widgetView.onText(details.getUrl());
      }
    }
  }
}
