package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public final class CallerIdEnabledEvent extends AnalyticEvent {
    /**
     * Carries only the fixed type ACTION_CALLERID_ENABLED, with no extra data.
     */
    public CallerIdEnabledEvent(){
        setEventType(AnalyticEventEnum.ACTION_CALLERID_ENABLED);
    }
}
