/*
 * A SocialWidget whose listener is an ExtendedSocialController, so it can also take single
 * identities.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;

import com.lanleto.widgetframework.BaseWidget;

public final class ExtendedSocialWidget
  extends SocialWidget
{
  public ExtendedSocialWidget(Context paramContext, BaseWidget paramBaseWidget)
  {
    super(paramContext, paramBaseWidget);
    // The listener is replaced after the base constructor's setup has run.
    super.listener = new ExtendedSocialController(this);
  }
}
