/*
 * Backs the association preview list with a prompt row at position 0, followed by the selector's
 * identities shifted by one. The prompt is formatted from the search text and the selected
 * network's display name. Every call inflates a fresh view and ignores the recycled one.
 */
package com.lanleto.widgetframework.widgets.social;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class AssocPreviewAdapter
  extends BaseAdapter
{
  final SocialSelectorWidget selector;
  
  AssocPreviewAdapter(SocialSelectorWidget paramSocialSelectorWidget)
  {
    selector = paramSocialSelectorWidget;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView;
    // The prompt row is empty text unless there is search text and a selected network.
    if (paramInt == 0)
    {
      localView = View.inflate(selector.context, Layout.widget_socialassocpreitem, null);
      ((TextView)localView.findViewById(ViewIds.textViewSocialAssocPreItem))
        .setText((!TextUtils.isEmpty(selector.searchText)) && (selector.selectedNetwork != null)
          ? StringCache.getFormatted(StringKey.SOCIALASSOCIATIONIDENTIFYPROFILE__F_NAME_SOCOAILNETWORK,
            new Object[] { selector.searchText, selector.selectedNetwork.getDisplayName() }) : "");
    }
    else
    {
      // Row n shows identities[n - 1], so row 1 is the first identity.
      localView = SocialWidget.createIdentityView(selector.identities[(paramInt - 1)], false, false);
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
      // The prompt row has no backing item.
      return null;
    }
    return selector.identities[(paramInt - 1)];
  }
  
  @Override
  public final int getCount()
  {
    // One extra row for the prompt, so 3 identities give 4 rows.
    return selector.identities.length + 1;
  }
}
