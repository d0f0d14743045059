/*
 * Mutable analytics record holding an event type and a string map of details; booleans are stored
 * as the enum's "true" and "false" constants.
 */
package com.lanleto.shared.analytics;

import com.google.common.collect.Maps;

import java.util.HashMap;

public class AnalyticEvent {
    private AnalyticEventEnum eventType;
    /**
     * Created on the first put, so getData returns null until a value has been stored.
     */
    private HashMap<String, String> data;
    private boolean closed = false;
	
	public final AnalyticEventEnum getEventType() {
		return this.eventType;
	}

	public final void setEventType(final AnalyticEventEnum eventType) {
		this.eventType = eventType;
	}

	/**
	 * Returns the stored map itself, so changes made by callers affect the event.
	 */
	public final HashMap<String, String> getData() {
		return data;
	}

	public final void putData(final String key, final String value) {
	    if (this.data == null) {
            this.data = Maps.newHashMap();
        }
        this.data.put(key, value);
    }

	public final void putFlag(final String key, final boolean value) {
            String sValue = value ? AnalyticEventEnum.VALUE_BOOL_TRUE : AnalyticEventEnum.VALUE_BOOL_FALSE;

            if (this.data == null) {
                this.data = Maps.newHashMap();
            }
            this.data.put(key, sValue);
    }

	/**
	 * Does nothing while no data has been stored.
	 */
	public final void removeData(final String key) {
        if (this.data != null) {
            this.data.remove(key);
        }
    }

	public final void close() {
		this.closed = true;
    }

}
