/*
 * Empty marker interface; implementing it adds no methods.
 */
package com.lanleto.notifications.api;

public interface NotificationMarker {

}
