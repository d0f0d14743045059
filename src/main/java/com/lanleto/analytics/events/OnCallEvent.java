/*
 * Event typed ON_CALL that stores two entries, keyed by static fields: the call direction's
 * lower-cased name, and the region name that PhoneNumberComparer's shared instance reports for the
 * phone number.
 */
package com.lanleto.analytics.events;

import com.lanleto.logic.CallDirection;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.util.PhoneNumberComparer;

public final class OnCallEvent extends AnalyticEvent {
	private static String directionKey = "direction";
	private static String typeKey = "type";
	
    public OnCallEvent(String phoneNumber, CallDirection direction){
    	
    	
    	setEventType(AnalyticEventEnum.ON_CALL);
    	putData(directionKey, direction.name().toLowerCase());
    	putData(typeKey, PhoneNumberComparer.getInstance().getRegionName(phoneNumber));
    }
}
