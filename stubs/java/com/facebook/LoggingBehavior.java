/*
 * Stand-in for com.facebook.LoggingBehavior of the Facebook Android SDK 3.x: the kinds of SDK
 * logging the app switches on (Settings.addLoggingBehavior).
 */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS,
    INCLUDE_RAW_RESPONSES
}
