/*
 * Shows logged-in state per social network: a SocialNetworkListController, which needs no contact,
 * drives a SocialLoginWidget through its logged-in listener.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.widgets.controllers.SocialNetworkListController;
import com.lanleto.widgetframework.widgets.social.SocialLoginWidget;

public final class StatusWidget extends BaseWidget
{
  public StatusWidget(final Context context)
  {
    SocialNetworkListController controller = new SocialNetworkListController();
    SocialLoginWidget view = new SocialLoginWidget(context, this);
    
    controller.setView(view.getLoggedInListener());
    this.setState(view);
    this.setDelegate(controller);
  }

  /**
   * Forwards network notices to the controller; the cast holds only while the delegate stays the
   * SocialNetworkListController set in the constructor.
   */
  @Override
  public final void notifyNetwork(final SocialNetworkEnum network)
  {
    ((SocialNetworkListController)this.getDelegate()).onNetwork(network);
  }
}
