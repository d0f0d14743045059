/*
 * Stand-in for com.urbanairship.UAirship of the Urban Airship push SDK: takeOff keeps the
 * application and its options for the stand-in PushManager. No push service is reached.
 * The SDK takes off once per process; a host that makes a new Application in the same JVM (a
 * new process to the app) takes off again, so the latest application is kept.
 */
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {
    private static UAirship instance;

    private final Application application;
    private final AirshipConfigOptions options;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        if (instance == null || instance.application != application) {
            instance = new UAirship(application, options);
        }
    }

    public static synchronized UAirship shared() {
        return instance;
    }

    public Context getApplicationContext() {
        return application;
    }
}
