package com.lanleto.notifications;

import android.app.NotificationManager;
import android.content.Context;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ApiClient;
import com.lanleto.notifications.api.NotificationMarker;
import com.lanleto.notifications.imp.UrbanAirshipNotificationManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * The push notification facade the application uses. Tags select the pushes this device gets;
 * account events are announced to the provisioning server with the push id of this device.
 */
public final class NotificationController {

    public static final String TAG_SHARE_SMS = "share_sms";
    public static final String TAG_SHARE_EMAIL = "share_email";
    public static final String TAG_SHARE_FACEBOOK = "share_facebook";

    public static final String INVITE_EVENT = "invited";
    public static final String EVENT_RESERVE = "reserved";
    public static final String DEFAULT_EVENT = "registered";
    public static final String LOGIN_EVENT = "signed_in";

    /**
     * Keys of a delayed notification: the event and the push id of this device.
     */
    public static final String KEY_RESPONSE = "event";
    public static final String KEY_TEXT = "event-notification-id";

    /**
     * The notification service name sent with an announced event.
     */
    private static final String SERVICE_NAME = "urbanairship";

    private static NotificationController instance = null;

    private final UrbanAirshipNotificationManager service = new UrbanAirshipNotificationManager();

    private NotificationMarker callback = null;

    /**
     * Events sent before a home location was chosen, by notification service name.
     */
    private final HashMap<String, HashMap<String, String>> delayedNotifications = new HashMap<String, HashMap<String, String>>();

    /**
     * Ids of the status bar notifications shown for received pushes.
     */
    private final ArrayList<Integer> shownNotificationIds = new ArrayList<Integer>();

    private NotificationController() {
    }

    public static synchronized NotificationController getInstance() {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public void initialize() {
        service.init();
    }

    public void setEnabled(boolean enabled) {
        service.setNotificationsState(enabled);
    }

    public void setCallback(NotificationMarker callback) {
        this.callback = callback;
    }

    public boolean isRegistered() {
        return service.isRegistered();
    }

    public void addTag(String tag) {
        DebugLog.logDebug(this, "add tag " + tag);
        service.asyncAddTag(tag);
    }

    public void removeTag(String tag) {
        DebugLog.logDebug(this, "remove tag " + tag);
        service.asyncRemoveTag(tag);
    }

    public Set<String> getTags() {
        return service.getTags();
    }

    public String getIds() {
        return service.getIdent();
    }

    /**
     * Announces the event with the push id of this device. Before a home location is chosen there
     * is no provisioning server yet: the event is kept, and UIManager announces it once the home
     * location is set.
     */
    public void sendEvent(NotificationType type) {
        String ident = service.getIdent();
        if (PreferenceStore.getString("DEPLOYMENT-ID", null) == null) {
            HashMap<String, String> notification = new HashMap<String, String>();
            notification.put(KEY_RESPONSE, type.name());
            notification.put(KEY_TEXT, ident);
            synchronized (delayedNotifications) {
                delayedNotifications.put(SERVICE_NAME, notification);
            }
            PreferenceStore.putBoolean("DelayedNotificationEventPopulated", true);
            DebugLog.logDebug(this, "event " + type + " delayed until a home location is chosen");
        } else {
            ApiClient.getInstance().announceEvent(SERVICE_NAME, type.name(), ident, new AnnounceEventListener(type));
        }
    }

    public HashMap<String, HashMap<String, String>> getDelayedNotifications() {
        synchronized (delayedNotifications) {
            return new HashMap<String, HashMap<String, String>>(delayedNotifications);
        }
    }

    public void clearDelayedNotifications() {
        synchronized (delayedNotifications) {
            delayedNotifications.clear();
        }
    }

    /**
     * Called by {@link NotificationReciever} when the push registration finished.
     */
    void onRegistrationFinished(boolean valid, String apid) {
        DebugLog.logInfo(this, "push registration finished, valid = " + valid + ", apid = " + apid);
        if (valid) {
            service.notifyRegistrationSucess();
        }
    }

    /**
     * Called by {@link NotificationReciever} for each push shown in the status bar.
     */
    void onNotificationShown(int notificationId) {
        synchronized (shownNotificationIds) {
            shownNotificationIds.add(notificationId);
        }
    }

    /**
     * Removes the shown push notifications from the status bar.
     */
    public void clear() {
        NotificationManager manager = (NotificationManager) AppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        synchronized (shownNotificationIds) {
            for (Integer id : shownNotificationIds) {
                manager.cancel(id);
            }
            shownNotificationIds.clear();
        }
    }
}
