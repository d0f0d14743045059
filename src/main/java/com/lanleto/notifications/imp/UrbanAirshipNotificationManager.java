/*
 * Backs the notification service with the Airship push library. init loads the stored registration
 * flag, configures and starts the library, sends incoming pushes to NotificationReciever, and
 * enables push unless the user preference turned it off. The tag methods read the library's tag
 * set, change it, and write it back only when it actually changed. The registration flag is kept
 * both in a field and in a string preference, and notifyRegistrationSucess updates both. init must
 * run before any method that calls PushManager.shared().
 */
package com.lanleto.notifications.imp;

import android.util.Log;

import com.lanleto.logic.Application;
import com.lanleto.logic.IKeepable;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.notifications.NotificationReciever;
import com.lanleto.notifications.NotificationType;
import com.lanleto.notifications.api.NotificationService;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.Set;

public class UrbanAirshipNotificationManager implements IKeepable, NotificationService  {


    private static final String GOOGLE_GCM_INDENT = "YOUR_GCM_SENDER_ID";


    /**
     * init hands both key pairs to the library, and options.inProduction selects which pair is
     * used.
     */
    private static final String UA_DEBUG_KEY = "YOUR_UA_DEBUG_KEY";
    private static final String UA_DEBUG_SECRET = "YOUR_UA_DEBUG_SECRET";

    private static final String UA_PRODUCTION_KEY = "YOUR_UA_PRODUCTION_KEY";
    private static final String UA_PRODUCTION_SECRET = "YOUR_UA_PRODUCTION_SECRET";



    private NotificationType mType = null;

    /**
     * Starts false, is loaded from preferences in init, and is set to true by
     * notifyRegistrationSucess.
     */
    private boolean mRegistered = false;

    @Override
    public void init() {

        // Only the exact stored string "true" gives true; a missing key falls back to "false".
        this.mRegistered = PreferenceStore.getString("XtifyGCMRegistrationStatus","false").equals("true") ? true : false;

        // Create an AirshipConfigOptions instance
        AirshipConfigOptions options = new AirshipConfigOptions();

        options.developmentAppKey = UA_DEBUG_KEY;
        options.developmentAppSecret = UA_DEBUG_SECRET;
        options.productionAppKey = UA_PRODUCTION_KEY;
        options.productionAppSecret = UA_PRODUCTION_SECRET;

        // Debuggable builds use the development key and secret, and all other builds use the
        // production pair.
        options.inProduction = !AppManager.isDebuggable();
        options.transport = "gcm";
        options.developmentLogLevel = Log.DEBUG;
        options.productionLogLevel = Log.ERROR;
        options.gcmSender = GOOGLE_GCM_INDENT;

        // Must come before the PushManager calls below and in the other methods.
        UAirship.takeOff(Application.getInstance(), options);

        PushManager.shared().setIntentReceiver(NotificationReciever.class);

        // Enable push if the notification preference is set
        if (PreferenceStore.getBoolean("CheckBoxNotificationPref", true))
            PushManager.enablePush();
    }


    public void deinit() {

    }


    @Override
    public void asyncRegister() {
    }

    @Override
    public void asyncAddTag(String t) {

        // Read-modify-write: with tags {a}, adding "a" sends nothing, and adding "b" sends {a, b}
        // through setTags.
        Set<String> tags = PushManager.shared().getTags();

        if (!tags.contains(t)) {
            tags.add(t);
            PushManager.shared().setTags(tags);
        }

    }

    @Override
    public void asyncRemoveTag(String t) {

        Set<String> tags = PushManager.shared().getTags();

        // Removing a tag that is not present leaves the library untouched.
        if (tags.contains(t)) {
            tags.remove(t);
            PushManager.shared().setTags(tags);
        }

    }

    @Override
    public Set<String> getTags() {
        return PushManager.shared().getTags();
    }

    public void asyncDisconnect() {

    }


    @Override
    public void setNotificationsState(boolean state) {

        if (state)
            PushManager.enablePush();
        else {
            DebugLog.logVerbose(this, "NOTICE - DISABLING PUSH");
            PushManager.disablePush();
        }


    }

    @Override
    public boolean isRegistered() {

        return this.mRegistered;
    }

    /**
     * Persisting the flag makes the next init start with mRegistered true.
     */
    public void notifyRegistrationSucess() {
        this.mRegistered = true;
        this.changePreferenceRegistrationState(true);
    }

    @Override
    public NotificationType getType() {
        return this.mType;
    }

    @Override
    public String getIdent() {
        return PushManager.shared().getAPID();
    }

    private void changePreferenceRegistrationState(boolean state) {
        // Stored as a string so that the read in init can compare it against "true".
        PreferenceStore.putString("XtifyGCMRegistrationStatus", state ? "true" :"false");

    }


}
