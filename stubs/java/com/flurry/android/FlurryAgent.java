/*
 * Stand-in for com.flurry.android.FlurryAgent of the Flurry analytics SDK (not served by a
 * registry). Sessions and events are recorded in memory only; nothing is sent anywhere. The
 * getters at the end read what was recorded (what the Flurry service would have received).
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static int logLevel;
    private static String apiKey;
    private static int openSessions;
    private static final List<String> events = new ArrayList<String>();
    private static final List<Map<String, String>> eventParameters = new ArrayList<Map<String, String>>();
    private static final List<String> endedTimedEvents = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static synchronized void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        events.add(eventId);
        eventParameters.add((parameters != null) ? new HashMap<String, String>(parameters)
                : Collections.<String, String>emptyMap());
    }

    public static synchronized void endTimedEvent(String eventId) {
        endedTimedEvents.add(eventId);
    }

    /** The ids of the events logged so far, oldest first. */
    public static synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(events);
    }

    /** The parameters of the index'th logged event. */
    public static synchronized Map<String, String> getEventParameters(int index) {
        return eventParameters.get(index);
    }

    /** Sessions started and not yet ended. */
    public static synchronized int getOpenSessions() {
        return openSessions;
    }
}
