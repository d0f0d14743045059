/*
 * Routes taps on one phone row to the contact action handler. The phone text and the call icon
 * both start a call, and the SMS icon starts a text message, each for the item id and number
 * stored at construction.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

final class PhoneRowClickListener implements View.OnClickListener {

  private final TextView phoneText;
  private final ImageView callImage;
  private final int itemId;
  private final String phone;
  private final ImageView smsImage;
  final PhoneRowListener owner;

  PhoneRowClickListener(PhoneRowListener listener, TextView phoneText, ImageView callImage, int itemId, String phone, ImageView smsImage) {
    owner = listener;
    this.phoneText = phoneText;
    this.callImage = callImage;
    this.itemId = itemId;
    this.phone = phone;
    this.smsImage = smsImage;
  }
  @Override
  public void onClick(View v) {
    // Views are compared by identity against the ones captured in the constructor, so a click from
    // any other view does nothing.
    if (v==phoneText || v==callImage) {
      ContactActionHandler.getInstance().performContactAction(ContactSource.FULLDETAILS, itemId, phone, ContactAction.CALL);
    } else if (v==smsImage) {
      ContactActionHandler.getInstance().performContactAction(ContactSource.FULLDETAILS, itemId, phone, ContactAction.SMS);
    }
  }
}
