/*
 * Fills the widget with a SocialChooserWidget and a LinkedInWidgetController that feed each other
 * through listener and callback adapter.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.widgets.controllers.LinkedInWidgetController;
import com.lanleto.widgetframework.widgets.social.SocialChooserWidget;

public final class ListWidget extends NetworkWidget
{
  public ListWidget(final Context context, final SocialContact contact)
  {
    super(context, contact);
  }
  
  /**
   * Called from the NetworkWidget constructor before its panel listener is assigned, so notify
   * methods must not run here.
   */
  @Override
  protected final void setup(final Context context, final SocialContact contact)
  {
    // Adds nothing, as isExpandable returns true.
    super.setup(context, contact);
    
    LinkedInWidgetController controller = null;
    SocialChooserWidget view;
    
    controller = new LinkedInWidgetController(contact);
    view = new SocialChooserWidget(context, this);
    controller.setWidgetView(view.getListener());
    view.setCallback(controller.getCallbackAdapter());
    controller.setControllerListener(this);
    
    this.setState(view);
    this.setDelegate(controller);
  }
  
  @Override
  protected final boolean isExpandable()
  {
    return true;
  }
}
