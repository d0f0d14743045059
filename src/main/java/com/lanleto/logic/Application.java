/*
 * Sets up process-wide state when the app process starts. It publishes the context, package name
 * and version into static fields, installs the crash handler, turns debug logging on or off, opens
 * an analytics session, and applies the caller-ID test decision when the missed-call notifier is
 * enabled. It then compares the running version name with the one stored at the last start. On a
 * mismatch it deletes the cached strings and clears the parser and flag caches, then runs the
 * notification setup on the current thread. Otherwise that setup runs on a low-priority thread.
 * Last, it stores the current version and hands widget and utility setup to other threads.
 */
package com.lanleto.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanleto.analytics.events.AbTestCallerIdStartedEvent;
import com.lanleto.logic.callerid.CallerIdAbTest;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.network.parser.GcnParser;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.CrashReporter;
import com.lanleto.util.PreferenceStore;

import java.util.Date;

public class Application extends android.app.Application {
    public static String packageName;
    public static int versionCode;
    public static String versionName;
    public static Context appContext;
    /**
     * Null until onCreate runs, so getInstance returns null before then, and getContext likewise
     * returns null.
     */
    public static Application instance = null;

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Installed before any other setup, so an uncaught exception thrown later in onCreate, or
        // on threads started from it, goes to CrashReporter.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());

        AppManager.init(getApplicationContext());
        appContext = getApplicationContext();
        packageName = appContext.getPackageName();
        instance = this;
        PackageInfo pInfo = null;

        try {
            pInfo = appContext.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = -1;
            versionName = "-1";

        }
        // Defaults to "" when nothing is stored yet, so on a first start the comparison below
        // fails and the cache-clearing branch runs.
        String latestVersionName = PreferenceStore.getString("CallmyNameLatestInstalledVersionName", "");
        // Debug logging is read from the default SharedPreferences. When the key is absent, it
        // falls back to whether the app is debuggable.
        DebugLog.setDebugEnabled(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("TCDEBUGTRUE", AppManager.isDebuggable()));

        DebugLog.logDebug(this, "Application.onCreate() versionCode: " + versionCode + "  versionName: " + versionName + "  latestVersionName: " + latestVersionName);
        DebugLog.logDebug(this, "Application.onCreate() TIMESTAMP: " + new Date() + "  " + new Date().getTime());

        // Agents are initialised and a session started only if no session is open already.
        if (!AnalyticsManager.getInstance().isSessionOpen()) {
            AnalyticsManager.getInstance().initAgents();
            AnalyticsManager.getInstance().startSession();
        }

        CallerIdAbTest.getInstance();
        String callerIDSelectedGroup = PreferenceStore.getString("callerIDSelectedGroup", null);
        // The event is forwarded only when a non-empty group is stored; null and "" both skip it.
        if (!TextUtils.isEmpty(callerIDSelectedGroup)) {
            AnalyticsManager.getInstance().forward(new AbTestCallerIdStartedEvent(callerIDSelectedGroup));
        }

        // Runs only when the notifier is enabled. Both branches write showCallerID and the
        // CallerIdSettings mode: true maps to "full", false maps to "disabled". When the notifier
        // is off, neither value is touched.
        if (MissedCallNotifier.getInstance().isEnabled()) {
            MissedCallNotifier notifier = MissedCallNotifier.getInstance();
            //Move ShowCallerID from MissedCallNotifier to CallerIDSettings
            if (CallerIdAbTest.getInstance().decideShowCallerId()) {
                MissedCallNotifier.getInstance();
                PreferenceStore.putBoolean("showCallerID", true);
                CallerIdSettings.getInstance();
                CallerIdSettings.setMode("full");
                DebugLog.logDebug(notifier, "Pre 3.0 Version , Show callerID mode is enabled");
            } else {
                MissedCallNotifier.getInstance();
                PreferenceStore.putBoolean("showCallerID", false);
                CallerIdSettings.getInstance();
                CallerIdSettings.setMode("disabled");
                DebugLog.logDebug(notifier, "Pre 3.0 Version , Show callerID mode is disabled");
            }
        }


        // The thread is built in both branches but started in only one. In the mismatch branch,
        // run() executes the task on the current thread, so onCreate waits for it, after the
        // caches have been cleared.
        Thread notificationThread = new Thread(new NotificationInitTask(this));
        notificationThread.setPriority(Thread.MIN_PRIORITY);
        notificationThread.setName("NotificationManager init");

        if (versionName.equals(latestVersionName)) {
            DebugLog.logDebug(this, "latestVersion(" + latestVersionName + ") == currentVersion (" + versionName + "). " + "Initializing NorificationManager in a new thread");

            notificationThread.start();

        } else {
            DebugLog.logDebug(this, "latestVersion(" + latestVersionName + ") != currentVersion (" + versionName + "). " + "Deleting cached strings");
            DebugLog.logDebug("StringsParser", "clearCachedStrings");
            // The result of delete is ignored, so a missing file is not an error.
            AppManager.getContext().getFileStreamPath("app-strings.ser").delete();
            GcnParser.clearCache();
            UIManager.clearFlagMap();

            DebugLog.logDebug(this, "latestVersion(" + latestVersionName + ") != currentVersion (" + versionName + "). " + "Initializing NorificationManager on the current thread");

            notificationThread.run();
        }

        // Written after the branch, so the next start compares against this version. For example,
        // stored "2.1" and running "2.2" clears the caches now and stores "2.2", and the next
        // start then takes the background-thread path.
        PreferenceStore.putString("CallmyNameLatestInstalledVersionName", versionName);

        AppManager.runInNamedThread(new WidgetInitTask(this), "LPI");

        AppManager.getWorker();
        UtilThread.post(new UtilInitTask(this));

    }

    @Override
    public void onLowMemory() {
        DebugLog.logDebug(this, "Application.onLowMemory()");

        Log.d(getClass().getName(), "onLowMemory");

        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        DebugLog.logDebug(this, "Application.onTerminate()");

        Log.d(getClass().getName(), "onTerminate");

        super.onTerminate();
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * The level is logged and then passed through unchanged to the framework.
     */
    @Override
    public void onTrimMemory(int level) {
        DebugLog.logDebug(this, "Application.onTrimMemory(" + level + ")");

        super.onTrimMemory(level);
    }


}
