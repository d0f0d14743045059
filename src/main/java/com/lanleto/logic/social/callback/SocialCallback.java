/*
 * Receives each network's details as they become ready, plus onFinished when a login fails.
 */
package com.lanleto.logic.social.callback;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

public interface SocialCallback {
  
  public void onFinished();
  
  public void onDetailsReady(SocialNetworkEnum social, SocialIdentityDetails socialIdentityDetails);
}
