/*
 * Applies a loaded thumbnail to a SocialItemsAdapter row, then makes it visible and relayouts. It
 * does this only when the bitmap is non-null and the image view's tag still equals this item's
 * location URL.
 */
package com.lanleto.widgetframework.widgets.social;

import android.graphics.Bitmap;
import android.view.View;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.util.ImageCallback;

final class ThumbnailCallback
  implements ImageCallback
{
  final SocialItemsAdapter adapter;
  private final ViewHolder holder;
  private final SocialIdentity item;
  
  ThumbnailCallback(SocialItemsAdapter paramSocialItemsAdapter, ViewHolder paramViewHolder, SocialIdentity paramSocialIdentity)
  {
    adapter = paramSocialItemsAdapter;
    holder = paramViewHolder;
    item = paramSocialIdentity;
  }
  
  @Override
  public final synchronized void onImageLoaded(String paramString, Bitmap paramBitmap)
  {
    // getView sets the tag before starting the load, so getTag is non-null here. A changed tag
    // means the view now shows another item.
    if ((paramBitmap != null) && (holder.thumbnail.getTag().equals(item.getLocation())))
    {
      holder.thumbnail.setImageBitmap(paramBitmap);
      holder.thumbnail.setVisibility(View.VISIBLE);
      holder.thumbnail.requestLayout();
    }
  }
}
