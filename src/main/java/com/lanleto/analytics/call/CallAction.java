/*
 * Named user actions on a call, recorded in call analytics events.
 */
package com.lanleto.analytics.call;

public enum CallAction {
    answer,
    reject,
    mute,
    keyboard,
    speaker,
    hold,
    favorite,
    invite
}
