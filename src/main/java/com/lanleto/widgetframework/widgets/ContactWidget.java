/*
 * Wires a PhoneLookupController to a ContactListWidget, with this widget as the controller's
 * listener.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.widgets.controllers.PhoneLookupController;
import com.lanleto.widgetframework.widgets.social.ContactListWidget;

public final class ContactWidget extends NetworkWidget
{
  public ContactWidget(final Context context, final SocialContact contact)
  {
    super(context, contact);
    
    PhoneLookupController controller = new PhoneLookupController(contact);
    ContactListWidget view = new ContactListWidget(context, this);
    
    // Throws ClassCastException unless the view's listener implements IdentityActionListener.
    controller.setWidget((IdentityActionListener)view.getListener());
    controller.setControllerListener(this);
    // Overwrites the default view and controller the inherited setup installed, because
    // isExpandable returns false.
    this.setState(view);
    this.setDelegate(controller);
  }
  
  @Override
  protected final boolean isExpandable()
  {
    return false;
  }
}
