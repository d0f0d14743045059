/*
 * Handles taps in the social items list. Row 0, while an identity is shown, fires the widget's
 * action callback unless the identity is selected. Any other row opens the tapped item's profile
 * by display name on the widget's network.
 */
package com.lanleto.widgetframework.widgets.social;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.SocialIdentity;

final class SocialItemClickListener
  implements AdapterView.OnItemClickListener
{
  final SocialWidget widget;
  
  SocialItemClickListener(SocialWidget paramSocialWidget)
  {
    widget = paramSocialWidget;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // When an identity is set it occupies row 0, as in SocialItemsAdapter.
    if ((widget.identity != null) && (paramInt == 0))
    {
      if ((widget.callback != null) && (!widget.selected)) {
        widget.callback.onAction();
      }
    }
    else
    {
      // The cast requires the list's adapter to be a SocialItemsAdapter. Its rows past the
      // identity are SocialIdentity entries.
      String str = ((SocialIdentity)((SocialItemsAdapter)paramAdapterView.getAdapter()).getItem(paramInt)).getDisplayName();
      // Items with no display name do nothing.
      if (!TextUtils.isEmpty(str)) {
        SocialNetworkManager.getInstance().openProfile(str, widget.network);
      }
    }
  }
}
