/*
 * Handles the save-contact choice from the full-details dialog, and every click first forwards an
 * ACTION_SAVE_CONTACT analytics event with origin FullDetails. Index 0 opens the platform insert
 * screen prefilled from the screen's social data, and any other index opens the contacts picker.
 * Both results return to the screen's activity with request codes 1010 and 1122, and
 * screen.context is cast to Activity, so it must be one.
 */
package com.lanleto.widgetframework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

final class ContactActionDialogListener implements DialogInterface.OnClickListener
{
  final FullDetailsScreen2 screen;

  ContactActionDialogListener(FullDetailsScreen2 screen)
  {
    this.screen = screen;
  }



  @Override
  public final void onClick(DialogInterface dialogInterface, int j)
  {
    AnalyticEvent analyticsEvent = new AnalyticEvent();
    analyticsEvent.putData("ORIGIN", "FullDetails");
    analyticsEvent.setEventType(AnalyticEventEnum.ACTION_SAVE_CONTACT);
    AnalyticsManager.getInstance().forward(analyticsEvent);
    if(j == 0)
    {
      Intent androidInsert = new Intent("android.intent.action.INSERT");
      androidInsert.setType("vnd.android.cursor.dir/contact");
      // Each extra is added only when its value is non-empty, so blank fields are left for the
      // user to fill in.
      if(!TextUtils.isEmpty(screen.socialDataStore.getPreferredName()))
      {
        androidInsert.putExtra("name", screen.socialDataStore.getPreferredName());
      }

      if(!TextUtils.isEmpty(screen.socialDataStore.getPrimaryPhone()))
      {
        androidInsert.putExtra("phone", screen.socialDataStore.getPrimaryPhone());
      }

      if(!TextUtils.isEmpty(screen.socialDataStore.getPrimaryEmail()))
      {
        androidInsert.putExtra("email", screen.socialDataStore.getPrimaryEmail());
      }

      if(!TextUtils.isEmpty(screen.socialDataStore.getWebsite()))
      {
        androidInsert.putExtra("postal", screen.socialDataStore.getWebsite());
      }

      ((Activity) screen.context).startActivityForResult(androidInsert, 1010);
    }
    else
    {
      Intent androidPick = new Intent("android.intent.action.PICK", android.provider.ContactsContract.Contacts.CONTENT_URI);
      ((Activity) screen.context).startActivityForResult(androidPick, 1122);
    }
  }
}
