/*
 * Receives identity events for a SocialWidget and applies them. It writes network, identity and
 * selection into the widget's fields, and feeds item arrays to its adapter. It also installs the
 * item and icon click listeners and moves the list's position and state. canUpdate is a hook that
 * subclasses can override to drop incoming identity lists.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.widgets.IdentityListener;

public class SocialWidgetController
  implements IdentityListener
{
  final SocialWidget widget;
  
  protected SocialWidgetController(SocialWidget paramSocialWidget)
  {
    widget = paramSocialWidget;
  }
  
  @Override
  public void onIdentities(SocialIdentity[] paramArrayOfSocialIdentity)
  {
    if (canUpdate())
    {
      widget.adapter.setItems(paramArrayOfSocialIdentity);
      // The item click listener goes on only once identities are delivered.
      widget.listWidget.setListOnItemClickListener(widget.itemClickListener);
    }
  }
  
  @Override
  public final void onIndex(int paramInt)
  {
    widget.listWidget.setIconRes(paramInt);
  }
  
  /**
   * Always true here, so every identity array is applied.
   */
  public boolean canUpdate()
  {
    return true;
  }
  
  @Override
  public final void onNetwork(SocialNetworkEnum paramSocialNetworkEnum)
  {
    widget.network = paramSocialNetworkEnum;
  }
  
  @Override
  public final void onText(String paramString)
  {
    // Each call replaces the icon listener with one bound to the new text.
    widget.listWidget.setIconOnClickListener(new IconClickListener(this, paramString));
  }
  
  @Override
  public final void onIdentityToggled(SocialIdentityDetails paramSocialIdentityDetails, boolean paramBoolean)
  {
    widget.selected = paramBoolean;
    widget.identity = paramSocialIdentityDetails;
    // Notify first so the counts below include the new identity row.
    widget.adapter.notifyDataSetChanged();
    DebugLog.logDebug(this, "onIdentityDetails after notify datasetchanged");
    // More than one row means something follows row 0. Position 1 is then the first item after the
    // identity.
    if (widget.adapter.getCount() > 1) {
      widget.listWidget.setListPosition(1);
    }
    // The state is set only when it differs, for any non-empty list.
    if ((widget.adapter.getCount() > 0) && (widget.listWidget.getState() != 63)) {
      widget.listWidget.setState(63);
    }
  }
  
  @Override
  public final void onIdentity(SocialIdentityDetails paramSocialIdentityDetails)
  {
    // Items are cleared first. The notify then redraws only the identity row and skips attach and
    // showItems.
    widget.adapter.clearItems();
    widget.identity = paramSocialIdentityDetails;
    widget.adapter.notifyDataSetChanged();
  }
}
