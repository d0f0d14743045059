/*
 * Bridges an Android service binding to a CallScreen. Once the service connects, the service is
 * handed the screen, and the screen gets the service's call info as its modesController before
 * onModesReady is called. On disconnection the screen is marked unbound.
 */
package com.lanleto.widgetframework;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanleto.logic.logging.DebugLog;

final class CallServiceConnection implements ServiceConnection {
    final CallScreen screen;

    CallServiceConnection(CallScreen callScreen) {
        screen = callScreen;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        DebugLog.logDebug(getClass().getName(), "Service Binder onServiceDisconnected");
        CallScreen.markServiceUnbound(screen);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast throws ClassCastException if the bound service returns any other binder type; a
        // null binder passes the cast and falls through to the log below.
        CallServiceBinder callServiceBinder = (CallServiceBinder) iBinder;
        if (callServiceBinder != null) {
            DebugLog.logDebug(getClass().getName(), "Service Binder returned");
            callServiceBinder.getService().setScreen(screen);
            // here we pass in the modesController
            screen.modesController = callServiceBinder.getService().getCallInfo();
            // now we should start
            screen.onModesReady();
            return;
        }
        Log.d(getClass().getName(), "Binder interface returned null!");
    }
}
