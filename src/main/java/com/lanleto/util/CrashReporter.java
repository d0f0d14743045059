package com.lanleto.util;

import com.lanleto.logic.Application;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;

/**
 * This is a global uncaught exception handler for the App, install this using
 * Thread.setDefaultUncaughtExceptionHandler so that the previous default handler
 * can be called after this one.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler
{
    /**
     * Captured when this object is constructed, before it is installed, so the previous default
     * handler can be chained.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();


    @Override
    public final void uncaughtException(Thread thread, Throwable crash)
    {
        // Only a crash on the main looper thread is fatal. Crashes on other threads are logged and
        // then swallowed, in debug builds too.
        boolean fatal = thread.equals(Application.getContext().getMainLooper().getThread());

        // Log what happened.
        DebugLog.logUncaughtCrash(crash, fatal);

        // Log to analytics
        final AnalyticEvent errorEvent = new AnalyticEvent();
        errorEvent.setEventType(AnalyticEventEnum.EXCEPTION);
        errorEvent.putData("Exception", ""+crash.getMessage());
        errorEvent.putData("Exception Cause", ""+crash.getCause());

        // The crash may come before analytics started, so a session is opened just to log this
        // error, then shut down.
        if(!AnalyticsManager.getInstance().isSessionActive())
        {
            AnalyticsManager.getInstance().initAgents();
            AnalyticsManager.getInstance().startSession();
        }

        AnalyticsManager.getInstance().logError(errorEvent);
        AnalyticsManager.getInstance().deInit();



        // Not DEBUG - handle the crash.
        if (!AppManager.isDebuggable() || !fatal) {

            // if the crash is on the main app thread we need to restart.
            if (fatal)
            {
                // Foreground state is read before the database is closed and the restart is
                // requested.
                final boolean restartingIntoForeground = UIManager.getInstance().isAppInForeground();
            	
                // Log app has died and close the database.
                DebugLog.logErrorWithTrace(this, "Fatal exception!", crash);
                DebugLog.logAppClosed();
                DatabaseHelper.getInstance().close();

                if (UIManager.getInstance().forceRestart(restartingIntoForeground)) {
                    DebugLog.logError(this, "Restarting app!");
                }
            }
        } else {
            // DEBUG enabled
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, crash);
            } else {
                defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                defaultHandler.uncaughtException(thread, crash);
            }
        }
    }
}
