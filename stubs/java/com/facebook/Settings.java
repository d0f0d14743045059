/*
 * Stand-in for com.facebook.Settings of the Facebook Android SDK 3.x: the logging switches, and the
 * install ping of Facebook's pay-per-install attribution, which here reports nothing (there is no
 * install to attribute) and does nothing else.
 */
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class Settings {
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    private Settings() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }

    /** Not installed through an ad: nothing is published. */
    public static void publishInstallAsync(Context context, String applicationId) {
    }
}
