/*
 * Applies the panel's expanded flag to the profile widget's login state and, in call-screen mode,
 * to the call-screen map state. It runs from the layout's message queue, so it reads expanded when
 * it runs rather than when it was posted, and the latest toggle wins.
 */
package com.lanleto.widgetframework;

import com.lanleto.widgetframework.widgets.SocialWidget;
import com.lanleto.widgetframework.widgets.StatusWidget;
import com.lanleto.widgetframework.widgets.social.MapWidget;
import com.lanleto.widgetframework.widgets.social.SocialLoginWidget;

/**
 * Posted by toggleFullDetails. In CALLSCREEN mode, callScreenWidget must be a widgets.SocialWidget
 * holding a MapWidget state.
 */
final class SocialVisibilityUpdater implements Runnable
{
	final SocialWidgetPanel owner;
	
	SocialVisibilityUpdater(SocialWidgetPanel panel)
	{
		owner = panel;
	}

	@Override
	public final void run()
	{
			((SocialLoginWidget)((StatusWidget)owner.profileWidget).getState()).setHidden(owner.expanded);
			if(owner.screenType == DisplayMode.CALLSCREEN)
			{
				((MapWidget)((SocialWidget)owner.callScreenWidget).getState()).setHidden(owner.expanded);
			}
	}
}
