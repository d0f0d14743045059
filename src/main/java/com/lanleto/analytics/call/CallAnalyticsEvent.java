package com.lanleto.analytics.call;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;

public abstract class CallAnalyticsEvent extends AnalyticEvent {

    /**
     * Runs getCallEventType before any subclass field is set, so overrides must return a value that
     * does not depend on their own fields.
     */
    public CallAnalyticsEvent(CallDirection callDirection, CallAction callAction) {
        setEventType(getCallEventType());
        putData("direction", callDirection.toString());
        putData("action", callAction.toString());
    }

    protected abstract AnalyticEventEnum getCallEventType();
}
