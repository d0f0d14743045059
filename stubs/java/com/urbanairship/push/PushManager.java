/*
 * Stand-in for com.urbanairship.push.PushManager of the Urban Airship push SDK (APID era). Push is
 * switched on and off and tags are kept in memory only. Enabling push completes a registration at
 * once: an APID is made (once per process) and the intent receiver set with setIntentReceiver gets
 * ACTION_REGISTRATION_FINISHED with it, as the SDK sends it after registering. Nothing is sent to
 * a push service and no push arrives from one: push(tag, alert) stands for the service sending one.
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";

    private static final PushManager instance = new PushManager();

    private Class<?> intentReceiver;
    private boolean pushEnabled;
    private String apid;
    private Set<String> tags = new HashSet<String>();
    private int lastNotificationId;

    private PushManager() {
    }

    public static PushManager shared() {
        return instance;
    }

    public synchronized void setIntentReceiver(Class<?> receiver) {
        intentReceiver = receiver;
    }

    public static void enablePush() {
        Intent registration = null;
        synchronized (instance) {
            instance.pushEnabled = true;
            if (instance.apid == null) {
                instance.apid = UUID.randomUUID().toString();
            }
            UAirship airship = UAirship.shared();
            if (instance.intentReceiver != null && airship != null) {
                Context context = airship.getApplicationContext();
                registration = new Intent(ACTION_REGISTRATION_FINISHED);
                registration.setClass(context, instance.intentReceiver);
                registration.putExtra(EXTRA_APID, instance.apid);
                registration.putExtra(EXTRA_REGISTRATION_VALID, true);
            }
        }
        if (registration != null) {
            UAirship.shared().getApplicationContext().sendBroadcast(registration);
        }
    }

    public static void disablePush() {
        synchronized (instance) {
            instance.pushEnabled = false;
        }
    }

    /**
     * What the push service does when an alert is sent to a tag (null: to every installation):
     * while push is enabled and this installation has the tag, the intent receiver gets
     * ACTION_PUSH_RECEIVED with the alert and a new notification id, as the SDK sends it. Answers
     * whether the push was delivered.
     */
    public static boolean push(String tag, String alert) {
        Intent received = null;
        synchronized (instance) {
            UAirship airship = UAirship.shared();
            if (instance.pushEnabled && (tag == null || instance.tags.contains(tag))
                    && instance.intentReceiver != null && airship != null) {
                received = new Intent(ACTION_PUSH_RECEIVED);
                received.setClass(airship.getApplicationContext(), instance.intentReceiver);
                received.putExtra(EXTRA_ALERT, alert);
                received.putExtra(EXTRA_NOTIFICATION_ID, ++instance.lastNotificationId);
            }
        }
        if (received != null) {
            UAirship.shared().getApplicationContext().sendBroadcast(received);
        }
        return received != null;
    }

    public synchronized Set<String> getTags() {
        return new HashSet<String>(tags);
    }

    public synchronized void setTags(Set<String> tags) {
        this.tags = (tags != null) ? new HashSet<String>(tags) : new HashSet<String>();
    }

    /** The id of this installation; null until push has been enabled once. */
    public synchronized String getAPID() {
        return apid;
    }
}
