/*
 * Turns Urban Airship push intents into visible behaviour. A received push becomes a status bar
 * notification, and tapping it comes back here as an opened intent, which starts the application's
 * launcher activity. The end of the push registration is passed on to NotificationController. Each
 * shown id is recorded there so that NotificationController.clear can cancel it.
 */
package com.lanleto.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanleto.DrawableResources;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.urbanairship.push.PushManager;

/**
 * Receives the push intents of Urban Airship (set with PushManager.setIntentReceiver): a received
 * push, shown here in the status bar, a push notification opened, and the end of the push
 * registration.
 */
public class NotificationReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logDebug(this, "push intent " + action);

        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            String alert = intent.getStringExtra(PushManager.EXTRA_ALERT);
            // Defaults to 0 when the extra is missing, so all such pushes share one notification
            // id and replace each other in the status bar.
            int notificationId = intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, 0);
            DebugLog.logInfo(this, "push received: " + alert);

            // Opening the notification comes back here as ACTION_NOTIFICATION_OPENED.
            Intent opened = new Intent(PushManager.ACTION_NOTIFICATION_OPENED);
            // setClass makes the broadcast explicit, so only this receiver gets the tap.
            opened.setClass(context, NotificationReciever.class);
            opened.putExtra(PushManager.EXTRA_ALERT, alert);
            opened.putExtra(PushManager.EXTRA_NOTIFICATION_ID, notificationId);

            // Using notificationId as the request code keeps a separate PendingIntent for each
            // notification; FLAG_UPDATE_CURRENT refreshes the extras when an id is reused.
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(DrawableResources.icon_24px)
                    .setContentTitle(StringCache.get(StringKey.APP_NAME))
                    .setContentText(alert)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, notificationId, opened, PendingIntent.FLAG_UPDATE_CURRENT));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
            NotificationController.getInstance().onNotificationShown(notificationId);
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // The application is opened the way the launcher opens it.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // There is no launch intent when the package declares no launcher activity; in that
            // case the tap opens nothing.
            if (launch != null) {
                // Needed because a receiver's context has no activity task to start the activity
                // in.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
            // A missing validity extra counts as failed, so the controller then skips
            // notifyRegistrationSucess.
            NotificationController.getInstance().onRegistrationFinished(
                    intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false),
                    intent.getStringExtra(PushManager.EXTRA_APID));
        }
    }
}
