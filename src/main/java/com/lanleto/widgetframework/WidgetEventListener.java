/*
 * Callbacks a panel sends its host about name changes and network requests or disconnections.
 */
package com.lanleto.widgetframework;

import com.lanleto.social.datatypes.SocialNetworkEnum;

public abstract interface WidgetEventListener
{
	public void onNameChanged(String name);
	public void onClose();
	public void onNetworkRequested(SocialNetworkEnum network);
	public void onNetworkDisconnected(SocialNetworkEnum network);
}
