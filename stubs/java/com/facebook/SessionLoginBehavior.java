/*
 * Stand-in for com.facebook.SessionLoginBehavior of the Facebook Android SDK 3.x. The stand-in
 * Session opens at once whatever behavior is asked for.
 */
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
