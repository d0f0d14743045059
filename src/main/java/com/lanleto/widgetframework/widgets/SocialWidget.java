package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.widgets.controllers.HtmlWidgetController;
import com.lanleto.widgetframework.widgets.social.MapWidget;

/**
 * The Class SocialWidget.
 * 
 * facilitates a social widget.
 */
public final class SocialWidget extends BaseWidget {
  /** The account. */
  private SocialContact account = null;

  /** The controller. */
  private HtmlWidgetController controller = null;

  /** The view. */
  private MapWidget view = null;

  /**
   * Instantiates a new social widget.
   * 
   * @param context
   *          the context
   * @param account
   *          the account
   */
  public SocialWidget(final Context context, final SocialContact account) {
    // The controller is built from the account and renders the widget's HTML for it.
    this.account = account;
    this.controller = new HtmlWidgetController(account);
    this.view = new MapWidget(context, this);
    // The view must be built before this line, since the controller's HTML output goes to the
    // view's map holder.
    this.controller.setHtmlListener(this.view.getMapHolder());
    this.setState(this.view);
    this.setDelegate(this.controller);
  }
}
