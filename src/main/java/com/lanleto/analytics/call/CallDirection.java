/*
 * Call direction, incoming or outgoing, recorded in call analytics events.
 */
package com.lanleto.analytics.call;

public enum CallDirection {
    in,
    out
}
