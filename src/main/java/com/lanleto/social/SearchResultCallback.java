/*
 * Notified by the search controller when a network's identity is matched and when its search
 * finishes.
 */
package com.lanleto.social;

import com.lanleto.social.datatypes.SocialNetworkEnum;

public abstract interface SearchResultCallback
{
  public abstract void onIdentityFound(SocialNetworkEnum paramSocialNetworkEnum, String paramString);

  public abstract void onSearchDone(SocialNetworkEnum paramSocialNetworkEnum);
}
