package com.lanleto.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanleto.logic.logging.DebugLog;
import com.urbanairship.push.PushManager;

/**
 * Receives the push intents of Urban Airship (set with PushManager.setIntentReceiver): a push shown
 * in the status bar, a push notification opened, and the end of the push registration.
 */
public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logDebug(this, "push intent " + action);

        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            DebugLog.logInfo(this, "push received: " + intent.getStringExtra(PushManager.EXTRA_ALERT));
            NotificationController.getInstance().onNotificationShown(intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, 0));
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // The application is opened the way the launcher opens it.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
            NotificationController.getInstance().onRegistrationFinished(
                    intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false),
                    intent.getStringExtra(PushManager.EXTRA_APID));
        }
    }
}
