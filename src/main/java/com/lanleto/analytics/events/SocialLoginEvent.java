/*
 * Event typed ACTION_SOCIAL_LOGIN that writes a verbose log line when it is constructed, then
 * stores the network's enum name and, through putFlag, the success boolean.
 */
package com.lanleto.analytics.events;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;

public final class SocialLoginEvent extends AnalyticEvent {
	
	public SocialLoginEvent(SocialNetworkEnum network,boolean success) {
		ServiceLocator.getLogger().verbose(this,"SocialLoginEvent fired");
		setEventType(AnalyticEventEnum.ACTION_SOCIAL_LOGIN);
		putData("network", network.name());
		putFlag("success", success);
	}
}
