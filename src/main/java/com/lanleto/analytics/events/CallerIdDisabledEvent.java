/*
 * Event typed ACTION_CALLERID_DISABLED, with no data entries added by its constructor.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class CallerIdDisabledEvent extends AnalyticEvent {
    public CallerIdDisabledEvent(){
        setEventType(AnalyticEventEnum.ACTION_CALLERID_DISABLED);
    }
}
