/*
 * Opens the profile for a fixed identifier on the widget's network. SocialWidgetController.onText
 * installs it on the list icon.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;

import com.lanleto.social.SocialNetworkManager;

final class IconClickListener
  implements View.OnClickListener
{
  final SocialWidgetController controller;
  private final String identifier;
  
  IconClickListener(SocialWidgetController paramSocialWidgetController, String paramString)
  {
    controller = paramSocialWidgetController;
    identifier = paramString;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // The network is read at click time, so a later onNetwork call takes effect.
    SocialNetworkManager.getInstance().openProfile(identifier, controller.widget.network);
  }
}
