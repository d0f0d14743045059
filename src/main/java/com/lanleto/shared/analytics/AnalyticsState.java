/*
 * Lifecycle states that AnalyticsManager moves through, starting from IDLE.
 */
package com.lanleto.shared.analytics;

enum AnalyticsState {
    IDLE,
    INITIALIZED, 
    SESSION_OPEN,
    SESSION_CLOSED,
    DEINITIALIZED;
}
