/*
 * Counts the replies to lookups started by NetworkSearchController.startSearch and reports when a
 * network has answered them all. Every search reply is stored on the contact as candidate details,
 * with no matching. Both search replies and connected events raise the network's completed count.
 * When that count equals the expected count set by startSearch, the controller's callback, if
 * still alive, receives onSearchDone. Both counts must already exist for the network, or unboxing
 * a null value throws.
 */
package com.lanleto.social;

import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class ProviderResultListener
  implements ProviderListener
{
  final NetworkSearchController owner;

  ProviderResultListener(NetworkSearchController paramNetworkSearchController)
  {
    this.owner = paramNetworkSearchController;
  }

  /**
   * A connected event counts as one finished reply, the same as a search result.
   */
  public final void onConnected(SocialProvider paramSocialProvider)
  {
    SocialNetworkEnum localSocialNetworkEnum = paramSocialProvider.getNetwork();
    int i = 1 + ((Integer)this.owner.completedCounts.get(localSocialNetworkEnum)).intValue();
    this.owner.completedCounts.put(localSocialNetworkEnum, Integer.valueOf(i));
    if (i == ((Integer)this.owner.expectedCounts.get(localSocialNetworkEnum)).intValue())
    {
      SearchResultCallback localSearchResultCallback = (SearchResultCallback)this.owner.callbackRef.get();
      if (localSearchResultCallback != null)
        localSearchResultCallback.onSearchDone(localSocialNetworkEnum);
    }
  }

  /**
   * The other events need no handling here.
   */
  public final void onDetailsLoaded(SocialProvider paramSocialProvider, SocialIdentityDetails paramSocialIdentityDetails)
  {
  }

  public final void onDisconnected(SocialProvider paramSocialProvider)
  {
  }

  public final void onFailed(SocialProvider paramSocialProvider)
  {
  }

  public final void onIdentitiesLoaded(SocialProvider paramSocialProvider, SocialIdentity[] paramArrayOfSocialIdentity)
  {
  }

  public final void onLoginResult(SocialProvider paramSocialProvider, boolean paramBoolean)
  {
  }

  public final void onSearchResults(SocialProvider paramSocialProvider, SocialIdentityDetails[] paramArrayOfSocialIdentityDetails, SearchField paramSearchField)
  {
    SocialNetworkEnum localSocialNetworkEnum = paramSocialProvider.getNetwork();
    // E.g. with two distinct names expected, the second reply makes the count 2 and fires
    // onSearchDone. A third reply makes it 3 and fires nothing.
    int i = 1 + ((Integer)this.owner.completedCounts.get(localSocialNetworkEnum)).intValue();
    this.owner.owner.addIdentityDetails(localSocialNetworkEnum, paramArrayOfSocialIdentityDetails);
    if (i == ((Integer)this.owner.expectedCounts.get(localSocialNetworkEnum)).intValue())
    {
      SearchResultCallback localSearchResultCallback = (SearchResultCallback)this.owner.callbackRef.get();
      if (localSearchResultCallback != null)
        localSearchResultCallback.onSearchDone(localSocialNetworkEnum);
    }
    // The new count is saved only after the check and the callback, so during the callback
    // completedCounts still holds the old value.
    this.owner.completedCounts.put(localSocialNetworkEnum, Integer.valueOf(i));
  }
}
