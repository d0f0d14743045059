package com.lanleto.widgetframework.widgets;

import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * 
 * A network listener defines an interface for state changes of a social network provider.
 *
 */
public interface NetworkStateListener
{
  /**
   * Notify that a network's state changed; ready carries the new state.
   */
  public void onNetworkToggled(final SocialNetworkEnum network, final boolean ready);
}
