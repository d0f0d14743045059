/*
 * Builds a profile header: a ProfileTextController feeds a BasicHeaderWidget, which answers
 * through the controller's callback adapter.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.widgets.controllers.ProfileTextController;
import com.lanleto.widgetframework.widgets.social.BasicHeaderWidget;

public final class AvatarWidget extends NetworkWidget
{
  public AvatarWidget(final Context context, final SocialContact contact)
  {
    super(context, contact);
    
    ProfileTextController controller = new ProfileTextController(contact);
    BasicHeaderWidget view = new BasicHeaderWidget(context, this);
    
    controller.setWidgetView(view.getListener());
    view.setCallback(controller.getCallbackAdapter());
    controller.setControllerListener(this);
    this.setDelegate(controller);
    this.setState(view);
  }
  
  /**
   * Returning true makes the inherited setup skip its default controller and view, leaving only
   * the pair wired in the constructor.
   */
  @Override
  protected final boolean isExpandable()
  {
    return true;
  }
}
