/*
 * Puts a loaded bitmap into the image view it was built with. SocialItemAdapter creates one for
 * each feed row that has an image URL.
 */
package com.lanleto.widgetframework.widgets.social;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanleto.util.ImageCallback;

final class BitmapCallback
  implements ImageCallback
{
  final SocialItemAdapter adapter;
  private final ImageView imageView;
  
  BitmapCallback(SocialItemAdapter paramSocialItemAdapter, ImageView paramImageView)
  {
    adapter = paramSocialItemAdapter;
    imageView = paramImageView;
  }
  
  @Override
  public final void onImageLoaded(String paramString, Bitmap paramBitmap)
  {
    // The bitmap is applied as delivered, with no check of the row or of a null bitmap.
    imageView.setImageBitmap(paramBitmap);
  }
}
