/*
 * Contract for a push-notification backend: start it with init, register, add, remove and read
 * tags, switch delivery on or off, and report registration state, type and device identifier.
 */
package com.lanleto.notifications.api;

import com.lanleto.notifications.NotificationType;

import java.util.Set;

public interface NotificationService {

    public void init();



    public void asyncRegister();

    public void asyncAddTag(String t);

    public void asyncRemoveTag(String t);

    public Set<String> getTags();

    public void setNotificationsState(boolean state);


    public boolean isRegistered();

    public NotificationType getType();

    public String getIdent();

}
