/*
 * Click handler for a website row. It asks the contact action handler to run the web action for
 * the stored contact id from the full-details source, and ignores which view was clicked.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

final class WebsiteClickListener implements View.OnClickListener {

  private final int id;
  final WebsiteRowListener owner;

  WebsiteClickListener(WebsiteRowListener listener, int id) {
    owner = listener;
    this.id = id;
  }
  @Override
  public void onClick(View view) {
    ContactActionHandler.getInstance().actOnContactId(ContactSource.FULLDETAILS, id, ContactAction.WEB, true);
  }
}
