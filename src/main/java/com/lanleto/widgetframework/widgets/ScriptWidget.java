package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.script.ScriptException;
import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.widgets.controllers.JavaScriptGenericWidgetController;
import com.lanleto.widgetframework.widgets.social.JavaScriptWidgetController;

public final class ScriptWidget extends BaseWidget
{
  private SocialContact account = null;
  private JavaScriptGenericWidgetController controller = null;
  private JavaScriptWidgetController view = null;
  
  public ScriptWidget(final boolean group, final Context context, final SocialContact contact, 
      final String content, final String name, final String action, final boolean delayLoad)
  {
    this.account = contact;
    try
    {
      this.controller = new JavaScriptGenericWidgetController(contact, content, name, action);
    }
    catch (ScriptException e)
    {
      // Wrapped so the constructor declares no checked exception; when it is thrown, no view is
      // created.
      throw new RuntimeException(e);
    }
    this.view = new JavaScriptWidgetController(group, context, this, content, name, action, delayLoad);
    // The controller reports to the view's bridge, so the view must exist before this line.
    this.controller.setListener(this.view.getBridge());
    this.setState(this.view);
    this.setDelegate(this.controller);
    this.view.setAccount(contact);
  }

  /**
   * The call screen builds its panel before the caller is known and hands the caller on later;
   * the view gets it too, since its links and template fields read it.
   */
  @Override
  public final void setAccount(final SocialContact contact)
  {
    this.account = contact;
    this.view.setAccount(contact);
    super.setAccount(contact);
  }
}
