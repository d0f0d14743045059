/*
 * Holds one SocialItemsAdapter row's text, date and thumbnail views, so ThumbnailCallback can
 * update the thumbnail later.
 */
package com.lanleto.widgetframework.widgets.social;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  ImageView thumbnail;
  TextView text;
  TextView dateTime;
  final SocialItemsAdapter adapter;
  
  ViewHolder(SocialItemsAdapter paramSocialItemsAdapter)
  {
    adapter = paramSocialItemsAdapter;
  }
}
