/*
 * Event typed SOCIAL_FEED_LOADED that stores source and origin. The enum constructor turns the
 * network into its toString text and delegates to the string constructor, so both paths fill the
 * same keys.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;

public final class SocialFeedLoadedEvent extends AnalyticEvent {
	
    public SocialFeedLoadedEvent(SocialNetworkEnum source, String origin) {
    	this(source.toString(), origin);
    }

	public SocialFeedLoadedEvent(String source, String origin) {
		setEventType(AnalyticEventEnum.SOCIAL_FEED_LOADED);
		putData("source", source);
		putData("ORIGIN", origin);
    }
}
