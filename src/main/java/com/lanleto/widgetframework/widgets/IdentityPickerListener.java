/*
 * Extends IdentityListener with a callback for one SocialIdentity item.
 */
package com.lanleto.widgetframework.widgets;

import com.lanleto.social.auth.SocialIdentity;

public interface IdentityPickerListener extends IdentityListener
{
  public abstract void onIdentityItem(SocialIdentity social);
}
