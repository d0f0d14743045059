/*
 * Event typed ACTION_SOCIAL_NETWORK_ENGAGED that stores the network's enum name under the key
 * "network".
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;

public final class SocialNetworkEngagedEvent extends AnalyticEvent {

	private final String networkKey = "network";
	
	public SocialNetworkEngagedEvent(SocialNetworkEnum network ) {
		setEventType(AnalyticEventEnum.ACTION_SOCIAL_NETWORK_ENGAGED);
		putData("network", network.name());
	}
}
