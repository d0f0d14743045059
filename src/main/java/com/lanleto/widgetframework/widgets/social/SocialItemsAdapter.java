/*
 * Backs the horizontal social list. It shows an optional identity row first, then an array of
 * SocialIdentity items. The controller sets the widget's identity field, and the item array
 * changes through setItems, addItem, removeItem and clearItems. Every change except clearItems
 * notifies the adapter. A non-empty array then attaches the widget model and switches the list to
 * its shown state. Rows with a location get an image layout, and their thumbnail is loaded
 * asynchronously through ThumbnailCallback.
 */
package com.lanleto.widgetframework.widgets.social;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.util.AppManager;
import com.lanleto.util.RelativeDateFormatter;

import java.util.ArrayList;

public class SocialItemsAdapter
  extends BaseAdapter
{
  final SocialWidget widget;
  /**
   * Starts empty and setItems skips null, so the shown methods keep a non-null array that getCount
   * can read.
   */
  protected SocialIdentity[] items = new SocialIdentity[0];
  
  protected SocialItemsAdapter(SocialWidget paramSocialWidget)
  {
    widget = paramSocialWidget;
  }
  
  public final void setItems(SocialIdentity[] paramArrayOfSocialIdentity)
  {
    // A null array leaves the items and the list untouched, with no notify.
    if (paramArrayOfSocialIdentity != null)
    {
      items = paramArrayOfSocialIdentity;
      notifyDataSetChanged();
    }
  }
  
  /**
   * Prepends the identity, so [A, B] plus C becomes [C, A, B].
   */
  public final void addItem(SocialIdentity paramSocialIdentity)
  {
    ArrayList<SocialIdentity> localArrayList = new ArrayList<>();
    localArrayList.add(paramSocialIdentity);
    if (items != null)
    {
      SocialIdentity[] arrayOfSocialIdentity = items;
      for (SocialIdentity localSocialIdentity : arrayOfSocialIdentity) {
        localArrayList.add(localSocialIdentity);
      }
    }
    items = localArrayList.toArray(new SocialIdentity[localArrayList.size()]);
    notifyDataSetChanged();
  }
  
  public final void removeItem(SocialIdentity paramSocialIdentity)
  {
    // Every entry equal to the identity is dropped and the others keep their order, e.g. [C, A, B]
    // minus A gives [C, B].
    ArrayList<SocialIdentity> localArrayList = new ArrayList<>();
    if (items != null)
    {
      for (SocialIdentity localSocialIdentity : items) {
        if (!localSocialIdentity.equals(paramSocialIdentity)) {
          localArrayList.add(localSocialIdentity);
        }
      }
    }
    items = localArrayList.toArray(new SocialIdentity[localArrayList.size()]);
    notifyDataSetChanged();
  }
  
  @Override
  public void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
    // An empty array skips attach and showItems, so removing the last item or clearing leaves the
    // list state as it was.
    if ((items != null) && (items.length > 0))
    {
      widget.model.attach();
      widget.showItems();
    }
  }
  
  @Override
  public int getCount()
  {
    // With an identity and 3 items the count is 4, and without an identity it is 3.
    return (widget.identity != null ? 1 : 0) + items.length;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return (widget.identity != null) && (paramInt == 0) ? widget.identity : items[toItemIndex(paramInt)];
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    // The identity row shows its check image, and the round icon appears when selected.
    if ((widget.identity != null) && (paramInt == 0))
    {
      localView = SocialWidget.createIdentityView(widget.identity, true, widget.selected);
    }
    else
    {
      int index = toItemIndex(paramInt);
      SocialIdentity localSocialIdentity = items[index];
      // A new holder is made for each call. It only carries this row's views to the thumbnail
      // callback.
      ViewHolder holder = new ViewHolder(this);
      // Items with an image get the layout that has room for it
      if (!AppManager.isNullOrEmpty(localSocialIdentity.getLocation())) {
        localView = View.inflate(widget.context, Layout.widget_socialitem_image, null);
      } else {
        localView = newItemView();
      }
      holder.text = ((TextView)localView.findViewById(ViewIds.wsItemtext));
      holder.dateTime = ((TextView)localView.findViewById(ViewIds.wsItemtextDateTime));
      holder.thumbnail = ((ImageView)localView.findViewById(ViewIds.wsItemImage));
      // The thumbnail starts GONE. It becomes INVISIBLE while loading, keeping its space, and
      // VISIBLE once the callback applies a bitmap.
      holder.thumbnail.setVisibility(View.GONE);
      if (!AppManager.isNullOrEmpty(localSocialIdentity.getId())) {
        // The id is rendered as HTML.
        holder.text.setText(Html.fromHtml(localSocialIdentity.getId()));
      } else {
        holder.text.setText("");
      }
      // Without a birthday the date view keeps the layout's default text.
      if (localSocialIdentity.getBirthday() != null) {
        holder.dateTime.setText(RelativeDateFormatter.format(localSocialIdentity.getBirthday(), RelativeDateFormatter.FORMAT_WITH_TIME));
      }
      if (!AppManager.isNullOrEmpty(localSocialIdentity.getLocation()))
      {
        holder.thumbnail.setVisibility(View.INVISIBLE);
        // The tag lets the callback skip images that arrive for a recycled row
        holder.thumbnail.setTag(localSocialIdentity.getLocation());
        RemoteImageManager.getInstance().load(localSocialIdentity.getLocation(), new ThumbnailCallback(this, holder, localSocialIdentity), 48, 48);
      }
      else
      {
        holder.thumbnail.setImageBitmap(null);
        holder.thumbnail.setVisibility(View.GONE);
      }
    }
    return localView;
  }
  
  private int toItemIndex(int paramInt)
  {
    // With an identity shown, row 3 maps to items[2], and without one to items[3].
    return widget.identity != null ? paramInt - 1 : paramInt;
  }
  
  /**
   * Non-final, so a subclass can supply another layout for items that have no image.
   */
  public View newItemView()
  {
    return View.inflate(widget.context, Layout.widget_socialitem, null);
  }
  
  public final void clearItems()
  {
    // Does not notify. SocialWidgetController.onIdentity sets the identity and notifies right
    // after calling it.
    items = new SocialIdentity[0];
  }
}
