/*
 * Callback contract that reports a new visibility flag or a newly chosen social network.
 */
package com.lanleto.widgetframework.events;

import com.lanleto.social.datatypes.SocialNetworkEnum;

public interface SocialEventListener {

    public void onVisibilityChanged(final boolean show);
    public void onNetworkChanged(final SocialNetworkEnum network);
}
