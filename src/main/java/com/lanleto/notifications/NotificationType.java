package com.lanleto.notifications;

/**
 * The account events announced to the provisioning server for the push registration of this
 * device, see {@link NotificationController#sendEvent(NotificationType)}.
 */
public enum NotificationType {
    SIGNIN,
    SIGNOUT
}
