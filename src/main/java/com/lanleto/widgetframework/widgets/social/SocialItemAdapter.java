/*
 * Backs a list showing the selector's current identity at row 0, followed by that identity's
 * feeds. Each feed row shows its id as text and its birthday as a relative date. The feed's
 * location is used as an image URL, loaded asynchronously into the row through BitmapCallback. A
 * new view is inflated on each call, and the recycled view is never reused.
 */
package com.lanleto.widgetframework.widgets.social;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.util.RelativeDateFormatter;

import java.util.Date;

final class SocialItemAdapter
  extends BaseAdapter
{
  final SocialSelectorWidget selector;
  
  SocialItemAdapter(SocialSelectorWidget paramSocialSelectorWidget)
  {
    selector = paramSocialSelectorWidget;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    if (paramInt == 0)
    {
      // The first row shows the identity itself, the feed items follow
      localView = SocialWidget.createIdentityView(selector.currentIdentity, true, selector.selectionLocked);
    }
    else
    {
      // Feed row n reads feeds[n - 1], so row 1 is feeds[0].
      SocialIdentity localSocialIdentity = selector.currentIdentity.getFeeds()[(paramInt - 1)];
      String str = localSocialIdentity.getId();
      Date localDate = localSocialIdentity.getBirthday();
      // For feed rows the location field is passed to the image loader as the URL.
      String imageUrl = localSocialIdentity.getLocation();
      localView = View.inflate(selector.context, Layout.widget_socialitem_image, null);
      ImageView localImageView = (ImageView)localView.findViewById(ViewIds.wsItemImage);
      TextView dateTextView = (TextView)localView.findViewById(ViewIds.wsItemtextDateTime);
      TextView localTextView = (TextView)localView.findViewById(ViewIds.wsItemtext);
      // Without a URL the image view is removed from layout rather than left blank.
      if (!TextUtils.isEmpty(imageUrl)) {
        RemoteImageManager.getInstance().load(imageUrl, new BitmapCallback(this, localImageView));
      } else {
        localImageView.setVisibility(View.GONE);
      }
      if (localDate != null) {
        dateTextView.setText(RelativeDateFormatter.format(localDate, RelativeDateFormatter.FORMAT_WITH_TIME));
      } else {
        // Clears the date text when the feed has no birthday.
        dateTextView.setText("");
      }
      localTextView.setText(str);
    }
    return localView;
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    if (paramInt == 0) {
      // Row 0 yields the identity itself, matching getView.
      return selector.currentIdentity;
    }
    return selector.currentIdentity.getFeeds()[(paramInt - 1)];
  }
  
  @Override
  public final int getCount()
  {
    // No identity gives 0 rows. An identity with null or empty feeds gives 1 row, and one with 4
    // feeds gives 5.
    int i = 0;
    if (selector.currentIdentity != null)
    {
      i = 1;
      if ((selector.currentIdentity.getFeeds() != null) && (selector.currentIdentity.getFeeds().length > 0)) {
        i = selector.currentIdentity.getFeeds().length + 1;
      }
    }
    return i;
  }
}
