/*
 * Opens the location for the map row's stored address on click. AddressCallback attaches it after
 * the first address arrives, and the address is read at click time.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;

import com.lanleto.logic.ContactActionHandler;

final class AddressClickListener
  implements View.OnClickListener
{
  final AddressCallback callback;
  
  AddressClickListener(AddressCallback paramAddressCallback)
  {
    callback = paramAddressCallback;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ContactActionHandler.getInstance().showLocation(callback.mapWidget.mapRow.getMapAddress());
  }
}
