/*
 * Controller for ExtendedSocialWidget that also accepts identities one at a time as an
 * IdentityPickerListener. Each one is added to the widget's adapter.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.widgetframework.widgets.IdentityPickerListener;

public final class ExtendedSocialController
  extends SocialWidgetController
  implements IdentityPickerListener
{
  final ExtendedSocialWidget extendedWidget;
  
  protected ExtendedSocialController(ExtendedSocialWidget paramExtendedSocialWidget)
  {
    super(paramExtendedSocialWidget);
    extendedWidget = paramExtendedSocialWidget;
  }
  
  @Override
  public final void onIdentityItem(SocialIdentity paramSocialIdentity)
  {
    // addItem puts the identity first and notifies, so the newest arrival heads the list.
    extendedWidget.adapter.addItem(paramSocialIdentity);
  }
}
