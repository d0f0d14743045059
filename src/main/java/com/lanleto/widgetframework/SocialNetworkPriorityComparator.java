/*
 * Orders social networks for the panel's pending list, highest getNetworkPriority first. For
 * example, FACEBOOK (10) against TWITTER (8) gives -1, so FACEBOOK sorts first. Equal priorities,
 * including unlisted networks at 0, compare as 0.
 */
package com.lanleto.widgetframework;

import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.util.Comparator;

final class SocialNetworkPriorityComparator implements Comparator
{
	final SocialWidgetPanel owner;
	
	SocialNetworkPriorityComparator(SocialWidgetPanel panel)
	{
		owner = panel;
	}
	
	@Override
	public final int compare(Object o1, Object o2){

		int returnVal = 0;
		if(owner.getNetworkPriority((SocialNetworkEnum)o1) > owner.getNetworkPriority((SocialNetworkEnum)o2))
		{
			returnVal = -1;
		}
		else if(owner.getNetworkPriority((SocialNetworkEnum)o1) < owner.getNetworkPriority((SocialNetworkEnum)o2))
		{
			returnVal = 1;
		}
		else
		{
			returnVal = 0;
		}

		return returnVal;
	}
}
